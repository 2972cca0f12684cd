package com.baidu.idl.facelive.api.entity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu face SDK's liveness settings of one kind. */
public class LivenessValueModel {
    public List<String> actionList = new ArrayList<>();
    public int actionRandomNumber;
    public float livenessScore;
}
