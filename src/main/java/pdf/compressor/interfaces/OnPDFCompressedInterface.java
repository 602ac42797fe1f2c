/*
 * PDFUtils calls started first, then calls ended on the main thread with the result.
 */
package pdf.compressor.interfaces;

public interface OnPDFCompressedInterface {

    void pdfCompressionStarted();

    void pdfCompressionEnded(String output, Boolean pdfCompressedSuccessful);
}
