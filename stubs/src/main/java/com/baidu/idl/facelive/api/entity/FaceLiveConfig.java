package com.baidu.idl.facelive.api.entity;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for the Baidu face SDK's capture settings: quality limits, head pose and liveness. */
public class FaceLiveConfig {
    private final Map<FaceLivenessType, LivenessValueModel> livenessModels = new EnumMap<>(FaceLivenessType.class);
    /**
     * These limits are only stored, as are showResultView and the chosen liveness type, and
     * nothing in this stub reads them back, while the SDK's capture uses its settings.
     */
    private final Map<String, Float> limits = new java.util.HashMap<>();
    private boolean showResultView;
    private FaceLivenessType livenessType;

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    public void setBlurnessValue(float value) {
        limits.put("blurness", value);
    }

    public void setBrightnessValue(float value) {
        limits.put("brightness", value);
    }

    public void setBrightnessMaxValue(float value) {
        limits.put("brightnessMax", value);
    }

    public void setOcclusionLeftEyeValue(float value) {
        limits.put("occlusionLeftEye", value);
    }

    public void setOcclusionRightEyeValue(float value) {
        limits.put("occlusionRightEye", value);
    }

    public void setOcclusionNoseValue(float value) {
        limits.put("occlusionNose", value);
    }

    public void setOcclusionMouthValue(float value) {
        limits.put("occlusionMouth", value);
    }

    public void setOcclusionLeftContourValue(float value) {
        limits.put("occlusionLeftContour", value);
    }

    public void setOcclusionRightContourValue(float value) {
        limits.put("occlusionRightContour", value);
    }

    public void setOcclusionChinValue(float value) {
        limits.put("occlusionChin", value);
    }

    public void setHeadPitchValue(int value) {
        limits.put("headPitch", (float) value);
    }

    public void setHeadYawValue(int value) {
        limits.put("headYaw", (float) value);
    }

    public void setHeadRollValue(int value) {
        limits.put("headRoll", (float) value);
    }

    public LivenessValueModel getLivenessValueModel(FaceLivenessType type) {
        LivenessValueModel model = livenessModels.get(type);
        if (model == null) {
            model = new LivenessValueModel();
            livenessModels.put(type, model);
        }
        return model;
    }

    public void setFaceLivenessType(FaceLivenessType type, LivenessValueModel model) {
        livenessType = type;
        if (type != null && model != null) {
            livenessModels.put(type, model);
        }
    }
}
