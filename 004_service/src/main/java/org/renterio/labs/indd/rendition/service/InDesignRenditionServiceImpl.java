/*
 * Renders an InDesign file from the base64 JPEG page previews in its XMP xmp:PageInfo.
 */
package org.renterio.labs.indd.rendition.service;

import java.io.*;
import java.nio.charset.*;
import java.util.*;
import java.util.regex.*;

import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.*;
import org.apache.pdfbox.pdmodel.graphics.image.*;
import org.renterio.ecm.core.api.*;

public class InDesignRenditionServiceImpl implements InDesignRenditionService {

    /**
     * Reluctant and DOTALL, so it takes the first PageInfo block across line breaks; previews()
     * reads no later block.
     */
    private static final Pattern PAGE_INFO = Pattern.compile("<xmp:PageInfo.*?</xmp:PageInfo>", Pattern.DOTALL);

    private static final Pattern IMAGE = Pattern.compile("<xmpGImg:image>(.*?)</xmpGImg:image>", Pattern.DOTALL);

    @Override
    public List<Blob> getPagesAsImages(Blob inddBlob) {
        List<Blob> pages = new ArrayList<>();
        for (byte[] jpeg : previews(inddBlob)) {
            // Numbers start at 1 from the size before the add: page-1.jpg, page-2.jpg and so on,
            // in XMP order.
            pages.add(new Blob(jpeg, "image/jpeg", "page-" + (pages.size() + 1) + ".jpg"));
        }
        return pages;
    }

    @Override
    public Blob generatePdf(Blob inddBlob) {
        try (PDDocument pdf = new PDDocument()) {
            for (byte[] jpeg : previews(inddBlob)) {
                var image = JPEGFactory.createFromByteArray(pdf, jpeg);
                // Points equal pixels here and drawImage at the origin uses the image's size, so a
                // 20 by 50 preview fills a 20 by 50 page.
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.drawImage(image, 0, 0);
                }
            }
            var out = new ByteArrayOutputStream();
            pdf.save(out);
            return new Blob(out.toByteArray(), "application/pdf", "rendition.pdf");
        } catch (IOException e) {
            throw new RenterioException("Cannot make the PDF of " + inddBlob.filename(), e);
        }
    }

    private static List<byte[]> previews(Blob inddBlob) {
        // ISO-8859-1 maps every byte to one char, so binary data around the XMP decodes without
        // error.
        var pageInfo = PAGE_INFO.matcher(new String(inddBlob.bytes(), StandardCharsets.ISO_8859_1));
        // With no PageInfo block the image pattern runs on "" and finds nothing. The escape &#xA;
        // must go first, as its x and A are base64 letters; the MIME decoder skips the other
        // characters outside the alphabet.
        List<byte[]> previews = IMAGE.matcher(pageInfo.find() ? pageInfo.group() : "").results()
                .map(image -> Base64.getMimeDecoder().decode(image.group(1).replace("&#xA;", ""))).toList();
        if (previews.isEmpty()) {
            throw new RenterioException("No page preview in " + inddBlob.filename());
        }
        return previews;
    }
}
