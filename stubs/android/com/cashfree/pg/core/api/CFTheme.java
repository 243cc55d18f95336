// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.core.api;

import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public class CFTheme {
    private String navigationBarBackgroundColor = "#6A3FD3", navigationBarTextColor = "#FFFFFF",
            buttonBackgroundColor = "#6A3FD3", buttonTextColor = "#FFFFFF", primaryTextColor = "#11385B",
            secondaryTextColor = "#808080", backgroundColor = "#FFFFFF";

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getNavigationBarTextColor() {
        return navigationBarTextColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public static class CFThemeBuilder {
        private final CFTheme theme = new CFTheme();

        public CFThemeBuilder setNavigationBarBackgroundColor(String color) {
            theme.navigationBarBackgroundColor = color;
            return this;
        }

        public CFThemeBuilder setNavigationBarTextColor(String color) {
            theme.navigationBarTextColor = color;
            return this;
        }

        public CFThemeBuilder setButtonBackgroundColor(String color) {
            theme.buttonBackgroundColor = color;
            return this;
        }

        public CFThemeBuilder setButtonTextColor(String color) {
            theme.buttonTextColor = color;
            return this;
        }

        public CFThemeBuilder setPrimaryTextColor(String color) {
            theme.primaryTextColor = color;
            return this;
        }

        public CFThemeBuilder setSecondaryTextColor(String color) {
            theme.secondaryTextColor = color;
            return this;
        }

        public CFThemeBuilder setBackgroundColor(String color) {
            theme.backgroundColor = color;
            return this;
        }

        public CFTheme build() throws CFInvalidArgumentException {
            return theme;
        }
    }
}
