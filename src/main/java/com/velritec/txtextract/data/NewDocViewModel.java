/*
 * Holds the setup for a new restore job: the mode in type, a maxSize State starting at 1, and the
 * picked images, which clear() empties.
 */
package com.velritec.txtextract.data;

import androidx.lifecycle.ViewModel;

import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.helper.State;

import java.util.ArrayList;
import java.util.List;

public class NewDocViewModel extends ViewModel {
    // 0=表格恢复 1=文档恢复 
    public int type = 0;
    public State<Integer> maxSize = new State<>(1);
    public List<ImgInfoBean> imgInfoList = new ArrayList<>();

    public void clear() {
        imgInfoList.clear();
    }
}
