/*
 * Holds the face SDK's quality and liveness thresholds with getters only, so every value comes
 * from a field initializer or from Gson filling the field of the same name.
 */
package ldy.com.baidu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Face quality and liveness settings of the Baidu face SDK: the plan, image quality limits,
 * head pose, liveness type (0 colour, 1 action, 2 silent), actions and scores. Unset values keep
 * these defaults.
 */
public class ConsoleConfig {
    private String planId = "";
    private String onlineImageQuality = "NORMAL";
    private String onlineLivenessQuality = "NORMAL";
    /**
     * This is on a different scale from liveScore: the risk default is 80 and the liveness default
     * is 0.8.
     */
    private double riskScore = 80;
    private float blur = 0.5f;
    /**
     * Together with maxIllumination this gives a brightness window, 40 to 220 by default.
     */
    private float illumination = 40f;
    private float maxIllumination = 220f;
    /**
     * There is one occlusion limit per face region, from 0.6 for the eyes and chin up to 0.8 for
     * the cheeks.
     */
    private float leftEyeOcclu = 0.6f;
    private float rightEyeOcclu = 0.6f;
    private float noseOcclu = 0.7f;
    private float mouthOcclu = 0.7f;
    private float leftCheekOcclu = 0.8f;
    private float rightCheekOcclu = 0.8f;
    private float chinOcclu = 0.6f;
    /**
     * These are head pose limits for the three rotation axes, held as whole numbers.
     */
    private int pitch = 20;
    private int yaw = 18;
    private int roll = 20;
    private int faceLiveType = 2;
    /**
     * getActions returns this list object itself, so a caller's changes show in every later read
     * of the one config that ConsoleConfigManager shares.
     */
    private List<String> actions = new ArrayList<>();
    private float liveScore = 0.8f;
    /**
     * This count, default 3, is kept separately from the actions list.
     */
    private int faceActionNum = 3;

    public String getPlanId() {
        return planId;
    }

    public String getOnlineImageQuality() {
        return onlineImageQuality;
    }

    public String getOnlineLivenessQuality() {
        return onlineLivenessQuality;
    }

    public double getRiskScore() {
        return riskScore;
    }

    public float getBlur() {
        return blur;
    }

    public float getIllumination() {
        return illumination;
    }

    public float getMaxIllumination() {
        return maxIllumination;
    }

    public float getLeftEyeOcclu() {
        return leftEyeOcclu;
    }

    public float getRightEyeOcclu() {
        return rightEyeOcclu;
    }

    public float getNoseOcclu() {
        return noseOcclu;
    }

    public float getMouthOcclu() {
        return mouthOcclu;
    }

    public float getLeftCheekOcclu() {
        return leftCheekOcclu;
    }

    public float getRightCheekOcclu() {
        return rightCheekOcclu;
    }

    public float getChinOcclu() {
        return chinOcclu;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }

    public int getFaceLiveType() {
        return faceLiveType;
    }

    public List<String> getActions() {
        return actions;
    }

    public float getLiveScore() {
        return liveScore;
    }

    public int getFaceActionNum() {
        return faceActionNum;
    }
}
