package com.megvii.livenessdetection;

/** Stand-in for Megvii's liveness Detector: only the failure kinds that the app maps to its statuses. */
public class Detector {
    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, MASK, FACENOTCONTINUOUS, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS
    }
}
