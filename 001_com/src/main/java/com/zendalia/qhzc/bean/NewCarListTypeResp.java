/*
 * Response holding the list of car model levels. Each level pairs a level code with a display
 * name.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class NewCarListTypeResp {

    private List<CarModelLevel> levelList;

    public List<CarModelLevel> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<CarModelLevel> levelList) {
        this.levelList = levelList;
    }

    /**
     * Does not search levelList. It always builds a new level with an empty code and the argument
     * as its name, so getCon("A") gives a level whose code is empty and whose name is "A".
     */
    public CarModelLevel getCon(String code) {
        return new CarModelLevel("", code);
    }

    public static class CarModelLevel {
        private String modelLevel;
        private String modelLevelName;

        /**
         * The arguments are the level code first, then the display name.
         */
        public CarModelLevel(String modeLevel, String name) {
            this.modelLevel = modeLevel;
            this.modelLevelName = name;
        }

        public String getModelLevel() {
            return modelLevel;
        }

        public void setModelLevel(String modelLevel) {
            this.modelLevel = modelLevel;
        }

        public String getModelLevelName() {
            return modelLevelName;
        }

        public void setModelLevelName(String modelLevelName) {
            this.modelLevelName = modelLevelName;
        }
    }
}
