/*
 * Holds the parsed settings of a client print template: a list of widgets and one global settings
 * object. Each widget carries a type string and a flag for hiding sub-product prices. The global
 * settings carry a flag for leaving off the table number.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ClientPrintTemplateMetaData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Widget> widgets;
    private GlobalSettings globalSettings;

    public List<Widget> getWidgets() {
        return widgets;
    }

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    /** One widget of a template: "Product" is the item list. */
    public static class Widget implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Compared as a string, so spelling and case must match exactly; null when the widget
         * gives no type.
         */
        private String type;
        private boolean hidePrintSubProductPrice;

        public String getType() {
            return type;
        }

        public boolean isHidePrintSubProductPrice() {
            return hidePrintSubProductPrice;
        }
    }

    public static class GlobalSettings implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A negative flag: false, the default, means the table number is printed.
         */
        private boolean notPrintTableNo;

        public boolean isNotPrintTableNo() {
            return notPrintTableNo;
        }
    }
}
