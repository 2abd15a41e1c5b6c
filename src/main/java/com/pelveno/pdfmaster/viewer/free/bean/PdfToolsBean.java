/*
 * Serializable value pairing a name string with an int icon, both set in the constructor.
 */
package com.pelveno.pdfmaster.viewer.free.bean;

import java.io.Serializable;

public class PdfToolsBean implements Serializable {
    public String name;
    public int icon;

    public PdfToolsBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

}
