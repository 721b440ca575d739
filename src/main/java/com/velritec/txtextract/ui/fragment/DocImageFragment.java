package com.velritec.txtextract.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.velritec.txtextract.R;

/**
 * DocFragment's second page: the photo the result was made from.
 */
public class DocImageFragment extends Fragment {

    public static DocImageFragment newInstance(String url) {
        DocImageFragment fragment = new DocImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_pre_view, container, false);
        ImageView img = root.findViewById(R.id.img);
        Glide.with(this).load(requireArguments().getString("url")).into(img);
        return root;
    }
}
