package com.velritec.pdflibs;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file in the PDFView from fragment_preview.
 */
public class PdfPreViewFragment extends Fragment {

    /**
     * Saved child-fragment state is stored under this key. Removing it stops child fragments from
     * being restored on recreation.
     */
    private static final String BUNDLE_FRAGMENTS_KEY =
            "android:support:fragments";

    private PDFView pdfView;

    /**
     * The file last given to load, shown again whenever the view is made and kept across a restore.
     */
    private File pdf;

    public View view;

    public PdfPreViewFragment() {

    }

    /**
     * Subclasses may return false to keep that saved state.
     */
    protected boolean clearFragmentsTag(){
        return true;
    }

    /**
     * A null file is ignored. Before onCreateView the file is kept and shown once the view is made.
     */
    public void load(File pdf){
        if(pdf != null){
            this.pdf = pdf;
            if (pdfView != null) {
                displayFromAssets(pdf);
            }
        }
    }

    private void displayFromAssets(File pdf) {
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
            // This Pdfium pass only logs the page count.
            PdfiumCore pdfiumCore = new PdfiumCore(requireActivity());
            PdfDocument pdfDocument = pdfiumCore.newDocument(fileDescriptor);
            int pageCount = pdfiumCore.getPageCount(pdfDocument);
            Log.d("asf", "displayFromAssets: " + pageCount);
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        try {
            // Rewrites the caller's file at its own path with all security removed so the viewer
            // opens it without a password. A file that needs a non-empty password throws here and
            // nothing is shown.
            PDDocument pdfDocument = PDDocument.load(pdf);
            pdfDocument.setAllSecurityToBeRemoved(true);
            pdfDocument.save(pdf.getPath());

            //  默认解密加载，设置加密密码 .password("")
            pdfView.fromFile(pdf)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(requireActivity()))
                    .spacing(10)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("pdf") != null) {
            pdf = new File(savedInstanceState.getString("pdf"));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_preview, container, false);

        pdfView = view.findViewById(R.id.pdf_view);
        if (pdf != null) {
            displayFromAssets(pdf);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pdf != null) {
            outState.putString("pdf", pdf.getPath());
        }
        if(clearFragmentsTag()){
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
    }

}
