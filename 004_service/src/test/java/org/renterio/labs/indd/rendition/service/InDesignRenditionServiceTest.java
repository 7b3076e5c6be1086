/*
 * Tests the InDesign renditions on a file whose XMP carries two page previews.
 */
package org.renterio.labs.indd.rendition.service;

import static org.junit.Assert.*;

import java.awt.image.*;
import java.io.*;
import java.util.*;

import javax.imageio.*;

import org.apache.pdfbox.*;
import org.junit.*;
import org.renterio.ecm.core.api.*;
import org.renterio.runtime.api.*;

public class InDesignRenditionServiceTest {

    /**
     * Builds a black JPEG of the given size; the MIME encoder's \r\n line breaks are written as
     * the XML escape &#xA;, which the service strips.
     */
    static String preview(int width, int height) throws Exception {
        var jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return "<xmpGImg:image>" + Base64.getMimeEncoder().encodeToString(jpeg.toByteArray()).replace("\r\n", "&#xA;")
                + "</xmpGImg:image>";
    }

    /**
     * The leading NUL byte puts non-text data before the XMP; no MIME type is given.
     */
    static Blob indd(String pages) {
        return new Blob(("\0<xmp:PageInfo>" + pages + "</xmp:PageInfo>").getBytes(), null, "a.indd");
    }

    @Test
    public void rendersThePagePreviews() throws Exception {
        var service = Framework.getService(InDesignRenditionService.class);
        Blob indd = indd(preview(40, 30) + preview(20, 50));
        var pages = service.getPagesAsImages(indd);
        // Pages keep XMP order: the first is 40 wide, the second 50 high.
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(pages.get(0).bytes())).getWidth());
        assertEquals(50, ImageIO.read(new ByteArrayInputStream(pages.get(1).bytes())).getHeight());
        try (var pdf = Loader.loadPDF(service.generatePdf(indd).bytes())) {
            assertEquals(2, pdf.getNumberOfPages());
            // The second PDF page is 50 points high, one point per preview pixel.
            assertEquals(50, pdf.getPage(1).getMediaBox().getHeight(), 0);
        }
        // A PageInfo block with no image fails instead of giving an empty list.
        assertThrows(RenterioException.class, () -> service.getPagesAsImages(indd("")));
    }
}
