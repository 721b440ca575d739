/*
 * Pages horizontally through OCRLibs' picture list, shows "current/total", and lets the user
 * rotate, delete or crop the page in view. The current index follows the last visible item as the
 * list scrolls. Cropping opens PicEditActivity through an activity-result contract that sets
 * OCRLibs.currentPicData on launch and refreshes the adapter's item when the editor reports
 * success. Next ends the capture task with the current list, while previous and Back cancel it.
 */
package com.priratra.ocr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.ocr.gallery.GalleryAdapter;
import com.priratra.ocr.gallery.GalleryPagerSnapHelper;
import com.priratra.ocr.model.PicModel;

public class PicListActivity extends BaseActivity {
    private RecyclerView recyclerView1;
    GalleryAdapter adapter;
    LinearLayoutManager layoutmgr;
    GalleryPagerSnapHelper snaphepler;
    private int currentIndex = 0;

    View btn_rotate_left;
    View btn_rotate_right;
    View btn_crop;
    View btn_go_next;
    TextView text_pageview;
    View btn_go_prev;

    Button btn_delcurrent;

    ImageButton btn_leftarrow;
    ImageButton btn_rightarrow;

    /**
     * createIntent runs before the editor starts, so it is where the picture to edit is handed
     * over through OCRLibs.
     */
    class ResultContract extends ActivityResultContract<PicModel, Boolean> {
        @Override
        public Intent createIntent(Context context, PicModel input) {
            Intent intent = new Intent(PicListActivity.this, PicEditActivity.class);
            OCRLibs.currentPicData = input;
            return intent;
        }

        @Override
        public Boolean parseResult(int resultCode, Intent intent) {
            // The editor's Back finishes without result data, so this returns false and the item
            // is not refreshed.
            if (intent == null) {
                return false;
            }

            boolean isupdatebmp = intent.getBooleanExtra("issuccess", false);
            if (isupdatebmp) {
                adapter.updatePic(OCRLibs.currentPicData);
            }

            return isupdatebmp;
        }
    }

    /**
     * Registered as a field so registration happens before the activity starts, as the result API
     * requires. The callback is empty because parseResult already updates the adapter.
     */
    ActivityResultLauncher<PicModel> launcher = registerForActivityResult(new ResultContract(), result -> { });

    /**
     * After removing the current page the view jumps back to the first page, so deleting page 3 of
     * 3 then shows "1/2".
     */
    void delCurrentPic()
    {
        adapter.removePic(currentIndex);
        currentIndex = 0;
        recyclerView1.scrollToPosition(currentIndex);
        updatePageTxt();
    }

    /**
     * Takes the last visible position as the page on screen and edits the picture at that position
     * in OCRLibs' list. Nothing happens when no item is visible.
     */
    void goCrop() {
        int cindex = layoutmgr.findLastVisibleItemPosition();
        if (cindex < 0) {
            return;
        }
        jump2editor(OCRLibs.getList().get(cindex));
    }

    void jump2editor(PicModel m){
        launcher.launch(m);
    }

    /**
     * super finishes this screen, then the task is cancelled, which calls finish on both
     * registered screens and onEditCancel.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OCRLibs.cancelCaptureTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pic_list);
        initStatusBar(true,  findViewById(R.id.statusBar));

        // Registered so OCRLibs can finish this screen when the task ends.
        OCRLibs.piclistActivity = this;

        recyclerView1 = (RecyclerView)findViewById(R.id.recyclerView1);
        layoutmgr = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView1.setLayoutManager(layoutmgr);

        adapter = new GalleryAdapter(OCRLibs.getList(), this);

        adapter.setOnItemClickLitener((v, model) -> jump2editor(model));

        recyclerView1.setAdapter(adapter);
        // Clears any fling listener before the snap helper attaches.
        recyclerView1.setOnFlingListener(null);

        snaphepler = new GalleryPagerSnapHelper();
        snaphepler.attachToRecyclerView(recyclerView1);

        btn_rotate_left = findViewById(R.id.button_leftrotation);
        btn_rotate_right = findViewById(R.id.button_rightrotation);
        btn_crop = findViewById(R.id.button_gocrop);
        btn_go_next = findViewById(R.id.button_go_next);
        text_pageview = (TextView)findViewById(R.id.pagetextView);
        btn_go_prev = findViewById(R.id.button_go_prev);

        btn_delcurrent = (Button)findViewById(R.id.button_delcurrent);
        btn_leftarrow = (ImageButton)findViewById(R.id.button_leftarrow);
        btn_rightarrow = (ImageButton)findViewById(R.id.button_rightarrow);

        btn_rotate_left.setOnClickListener(v -> setRotation(-90));

        btn_rotate_right.setOnClickListener(v -> setRotation(90));

        btn_crop.setOnClickListener(v -> goCrop());

        btn_go_next.setOnClickListener(v -> OCRLibs.finishCaptureTask());

        btn_go_prev.setOnClickListener(v -> OCRLibs.cancelCaptureTask());

        btn_delcurrent.setOnClickListener(v -> delCurrentPic());

        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updates the counter only when the page in view changes; a -1 position means nothing
            // is laid out yet.
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int cindex = layoutmgr.findLastVisibleItemPosition();
                if (cindex < 0) {
                    return;
                }
                if (cindex == currentIndex) {
                    return;
                }
                currentIndex = cindex;
                updatePageTxt();
        }
        });

        updatePageTxt();
    }

    void setRotation(int rotate) {
        int cindex = layoutmgr.findLastVisibleItemPosition();
        adapter.rotatePic(rotate, cindex);
    }

    /**
     * Shows the 1-based position over the adapter's item count, so index 0 of 4 items gives "1/4".
     */
    void updatePageTxt()
    {
        int msize = adapter.getItemCount();
        text_pageview.setText((currentIndex + 1) +"/"  + msize);
    }
}
