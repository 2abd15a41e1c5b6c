/*
 * Checks PdfUtils on names alone: listFilesSorted orders a folder's files by the numbers in their
 * names and leaves out folders, and the type checks go by extension, answering false for null.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfUtilsTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void listsFilesSortedByTheNumbersInTheirNames() throws Exception {
    for (String name : new String[] {
        "page_10.jpg", "scan_20240101120000.pdf", "page_2_1.jpg", "page_2.jpg", "cover.pdf"}) {
      folder.newFile(name);
    }
    // A folder named 3 would sort before page_10 if it were listed; the expected list has none.
    folder.newFolder("3");

    List<String> names = new ArrayList<>();
    for (File file : PdfUtils.listFilesSorted(folder.getRoot())) {
      names.add(file.getName());
    }

    // page_10 after page_2 means the numbers are compared as numbers, and the scan name's 14-digit
    // number, beyond int range, still sorts last.
    assertEquals(Arrays.asList(
        "cover.pdf", "page_2.jpg", "page_2_1.jpg", "page_10.jpg", "scan_20240101120000.pdf"),
        names);
  }

  @Test
  public void tellsFileTypesByExtension() {
    assertTrue(PdfUtils.isWordFile("report.docx"));
    assertTrue(PdfUtils.isExcelFile("table.csv"));
    assertTrue(PdfUtils.isPowerPointFile("slides.ppsx"));
    assertTrue(PdfUtils.isImageFile("photo.jpeg"));
    assertFalse(PdfUtils.isWordFile("report.pdf"));
    assertFalse(PdfUtils.isImageFile("docx.pdf"));
    assertFalse(PdfUtils.isExcelFile(null));
  }
}
