/*
 * Gson maps by field name, so Files and the FileData fields must keep the exact capitalization of
 * the JSON keys they receive.
 */
package com.pelveno.pdfmaster.viewer.free.bean;

import java.io.Serializable;
import java.util.List;

public class ConvertBean implements Serializable {
    public List<FileData> Files;

    public static class FileData implements Serializable{
        public String FileData;
        public String FileExt;
        public String FileName;
        public int FileSize;
        public String Url;
    }
}
