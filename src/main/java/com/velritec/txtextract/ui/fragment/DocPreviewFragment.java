package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.priratra.globallibs.doceditor.GlobalDocViewer;
import com.velritec.txtextract.R;

/**
 * DocFragment's first page: the result document (Word or Excel) shown by the library's web
 * document viewer.
 */
public class DocPreviewFragment extends Fragment {

    public static DocPreviewFragment newInstance(String url) {
        DocPreviewFragment fragment = new DocPreviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_doc_preview, container, false);
        GlobalDocViewer viewer = new GlobalDocViewer(requireActivity());
        viewer.init();
        // The viewer page draws the document with JavaScript, which a WebView leaves off.
        viewer.getSettings().setJavaScriptEnabled(true);
        viewer.goUrl(requireArguments().getString("url"));
        root.addView(viewer);
        return root;
    }
}
