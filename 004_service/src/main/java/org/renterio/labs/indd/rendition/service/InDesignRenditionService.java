/*
 * Declares operations that turn an InDesign document blob into page images or a PDF.
 */
package org.renterio.labs.indd.rendition.service;

import java.util.List;

import org.renterio.ecm.core.api.Blob;

public interface InDesignRenditionService {

    public List<Blob> getPagesAsImages(Blob inddBlob);

    public Blob generatePdf(Blob inddBlob);
}
