/*
 * Converts gender between an int code, a display name and the enum constants. Both lookups return
 * NULL instead of failing.
 */
package qhzc.zendalia.com.bean;

public enum Gender {

    /**
     * The Male.
     */
    MALE(0, "男"),
    /**
     * The Female.
     */
    FEMALE(1, "女"),
    /**
     * The Null. -1-未填写
     */
    NULL(-1, "未填写");

    private final int value;
    private final String name;

    Gender(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * This int overload sits beside the enum's built-in valueOf(String). Codes other than 0 and 1,
     * such as 5, return NULL, the same as -1.
     */
    public static Gender valueOf(int value) {
        switch (value) {
            case 0:
                return MALE;
            case 1:
                return FEMALE;
            case -1:
                return NULL;
            default:
                return NULL;
        }
    }

    /**
     * Calls equals on the constant names, so a null name returns NULL without throwing, as does
     * any text that does not match exactly.
     */
    public static Gender valueWith(String name) {
        if ("男".equals(name)) {
            return MALE;
        } else if ("女".equals(name)) {
            return FEMALE;
        } else {
            return NULL;
        }
    }

}
