package com.cyvofen.cake.wxapi;

public final class StrFormatter {
    private static final String PARAM_FORMAT = "%s(%s)";

    /**
     *
     * @param key
     * @param arg
     * @return key(arg)
     */
    public static String paramFormat(String key, String arg) {
        return String.format(PARAM_FORMAT, key, arg);
    }

    /**
     * "1.2.3" gives [1, 2, 3], and "1.2" gives [1, 2, 0]: missing parts up to three are 0. Any
     * part that is not an integer, including an empty string, makes parseInt throw
     * NumberFormatException.
     */
    public static Integer[] parseVersion(String version) {
        String[] eachItem = version.split("\\.");
        Integer[] versionCodeList = new Integer[Math.max(eachItem.length, 3)];
        for (int i = 0 ;i < versionCodeList.length; i++) {
            versionCodeList[i] = i < eachItem.length ? Integer.parseInt(eachItem[i]) : 0;
        }

        return versionCodeList;
    }

    /**
     * Check whether the targetVersionCodeList is less than actualVersion
     * @param actualVersionCodeList
     * @param targetVersionCodeList
     * @return
     *      1: targetVersion is less than actualVersion
     *      0: targetVersion is equal to actualVersion
     *      -1: targetVersion is greater than actualVersion
     */
    public static int versionCodeIsValid(Integer[] actualVersionCodeList, Integer[] targetVersionCodeList) {
        if (actualVersionCodeList[0] > targetVersionCodeList[0]) {
            return 1;
        } else if (actualVersionCodeList[0].equals(targetVersionCodeList[0])) {
            if (actualVersionCodeList[1] > targetVersionCodeList[1]) {
                return 1;
            } else if (actualVersionCodeList[1].equals(targetVersionCodeList[1])) {
                if (actualVersionCodeList[2] > targetVersionCodeList[2]) {
                    return 1;
                } else if (actualVersionCodeList[2].equals(targetVersionCodeList[2])) {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Check whether the targetVersion is less than actualVersion
     * @param actualVersion
     * @param targetVersion
     * @return
     *      1: targetVersion is less than actualVersion
     *      0: targetVersion is equal to actualVersion
     *      -1: targetVersion is greater than actualVersion
     */
    public static int versionCodeIsValid(String actualVersion, String targetVersion) {
        final Integer[] actualVersionCode = parseVersion(actualVersion);
        final Integer[] targetVersionCode = parseVersion(targetVersion);

        return versionCodeIsValid(actualVersionCode, targetVersionCode);
    }
}
