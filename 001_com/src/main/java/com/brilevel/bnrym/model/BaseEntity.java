package com.brilevel.bnrym.model;

/**
 * The portal's answer envelope; the app wall only checks that an answer came.
 */
public class BaseEntity {
}
