package com.velritec.pdflibs;

/**
 * Empty final class with no members or behaviour.
 */
public final class PdfCoverter$$ExternalSyntheticBackport0 {}
