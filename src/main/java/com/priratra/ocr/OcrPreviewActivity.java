/*
 * Shows OCR results, passed as JSON in the "ocrlist" extra, as a horizontal page-snapping list,
 * with the current page's text in an editable box. Scrolling changes the current index and reloads
 * the box, and every edit is written back to the adapter at that index. Export returns the
 * adapter's list through OCRLibs.finishPreEditTask and back reports a cancel the same way. Re-scan
 * only closes the screen, without notifying anyone.
 */
package com.priratra.ocr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.ocr.gallery.GalleryPagerSnapHelper;
import com.priratra.ocr.model.ResultModel;
import com.priratra.ocr.result.ResultAdapter;

import java.util.ArrayList;

public class OcrPreviewActivity extends BaseActivity {
    private RecyclerView recyclerView1;
    private ResultAdapter adapter;
    private Gson mGson;
    private LinearLayoutManager layoutmgr;
    /**
     * Stays -1 until the first scroll callback reports a visible page.
     */
    private int currentIndex = -1;
    private EditText editText1;
    private RadioButton exportBtn;
    private RadioButton re_scanBtn;
    private RadioButton newline;
    private RadioButton copyBtn;
    private FrameLayout backBtn;

    /**
     * Copies the box's current text, indent included, as plain text with no label.
     */
    private void CopyText() {

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, editText1.getText());
        cm.setPrimaryClip(clipData);
    }

    /**
     * A cancel passes null, which OCRLibs turns into onEditCancel; otherwise the adapter's list,
     * with any text edited here, goes to onEditEnd.
     */
    private void finishPreview(boolean isCancel) {
        finish();
        if (isCancel) {
            OCRLibs.finishPreEditTask(null);
        } else {
            ArrayList<ResultModel> result = adapter.getResultList();
            OCRLibs.finishPreEditTask(result);
        }
    }

    /**
     * Setting the text also fires the TextWatcher below, so the indented text is stored back for
     * the same index.
     */
    private void updateTextView() {
        ResultModel data = adapter.getResultData(currentIndex);
        editText1.setText(adapter.setIndent(data.text, data.indent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_preview);

        recyclerView1 = (RecyclerView)findViewById(R.id.recyclerView_ocrpreview);
        editText1 = (EditText)findViewById(R.id.editTextTextMultiLine);
        exportBtn = (RadioButton) findViewById(R.id.buttonexport);
        re_scanBtn = (RadioButton) findViewById(R.id.re_scanBtn);
        newline = (RadioButton) findViewById(R.id.newline);
        copyBtn = (RadioButton) findViewById(R.id.copy);
        backBtn = (FrameLayout) findViewById(R.id.preview_back_button);

        copyBtn.setOnClickListener(v -> {
            // 提示已复制
            Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            CopyText();
        });

        newline.setOnClickListener(v -> {
            adapter.switchIndent(currentIndex);
            updateTextView();
        });

        // Returning true consumes the long press, so the box's default long-press handling does
        // not run.
        editText1.setOnLongClickListener(v -> true);

        re_scanBtn.setOnClickListener(v -> {
            finish();
        });

        backBtn.setOnClickListener(v -> {
            finishPreview(true);
        });

        mGson = new Gson();

        Intent intent = getIntent();
        String rt = intent.getStringExtra("ocrlist");

        ArrayList<ResultModel> array = mGson.fromJson(rt, new TypeToken<ArrayList<ResultModel>>() {
        }.getType());
        Log.e("OcrPreviewActivity", array.toString());

        layoutmgr = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView1.setLayoutManager(layoutmgr);
        adapter = new ResultAdapter(array, this);

        recyclerView1.setAdapter(adapter);
        // Clears any fling listener before the snap helper attaches to the list.
        recyclerView1.setOnFlingListener(null);

        GalleryPagerSnapHelper snaphepler = new GalleryPagerSnapHelper();
        snaphepler.attachToRecyclerView(recyclerView1);

        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The first visible item is taken as the current page, and repeat callbacks for the
            // same page are ignored so the box is reloaded only when the page changes.
            // RecyclerView also calls this with zero offsets after layout, which is how the first
            // page's text is shown.
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int cindex = layoutmgr.findFirstVisibleItemPosition();
                if (cindex < 0) {
                    return;
                }
                if (currentIndex == cindex) {
                    return;
                }
                currentIndex = cindex;  // get current page
                Log.e("OcrPreviewActivity", "index = " + currentIndex);
                updateTextView();
            }
        });

        exportBtn.setOnClickListener(v -> {
            finishPreview(false);
        });

        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves each change into the result at currentIndex, so export returns the edited
                // text.
                adapter.updateResultData(currentIndex, s.toString());
            }
        });
    }
}
