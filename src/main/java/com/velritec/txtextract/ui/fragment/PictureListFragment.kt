/*
 * Shows the pictures queued for a new document and lets the user select, crop, add and submit
 * them. On entry, initData rebuilds ocrViewModel's picture list from newDocViewModel.imgInfoList,
 * and every picture is then passed to ocrViewModel.send. setListener renders pictureLiveData as
 * either a single preview or a two-column grid, and it dims the action buttons while
 * isLoadingLiveData is true. Export is checked against VIP or free-use quota, then submit hands
 * newDocViewModel to SubmitMgr and navByType opens a result screen chosen by job type. All four
 * view models are activity-scoped, so their state is shared with other fragments of the same
 * activity.
 */
package com.velritec.txtextract.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import com.bumptech.glide.Glide
import com.drake.brv.listener.DefaultItemTouchCallback
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.google.gson.Gson
import com.velritec.pdf.utils.ImageUtils
import com.velritec.txtextract.R
import com.velritec.txtextract.data.DocViewModel
import com.velritec.txtextract.data.NewDocViewModel
import com.velritec.txtextract.data.OcrViewModel
import com.velritec.txtextract.data.bean.ImgInfoBean
import com.velritec.txtextract.data.bean.PictureBean
import com.velritec.txtextract.databinding.FragmentPictureListBinding
import com.velritec.txtextract.databinding.ItemPictureLoadingBinding
import com.velritec.txtextract.mgr.AppMgr
import com.velritec.txtextract.mgr.SubmitMgr
import com.velritec.txtextract.ui.activity.BaseMainActivity
import com.velritec.txtextract.ui.dialog.GoogleVipDialog
import com.velritec.txtextract.utile.ViewUtil
import com.priratra.analysis.AppEventRecorder
import com.priratra.globallibs.AppUtil
import com.priratra.globallibs.business.MainMgr
import com.priratra.globallibs.entity.JobItemEntity
import com.priratra.globallibs.ui.dialog.Loading
import com.priratra.globallibs.ui.dialog.Tips
import kotlinx.coroutines.launch

/**
 * 图片列表
 */
class PictureListFragment : Fragment() {

    /**
     * Cleared in onDestroyView; reading binding while this is null throws.
     */
    private var _binding: FragmentPictureListBinding? = null
    /**
     * The view models below are assigned in onCreateView from the activity's provider, so they
     * outlive this fragment's view.
     */
    private lateinit var ocrViewModel: OcrViewModel
    private lateinit var docViewModel: DocViewModel
    private lateinit var mainState: BaseMainActivity.MainState
    private lateinit var newDocViewModel: NewDocViewModel


    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    private lateinit var navController: NavController

    /**
     * newInstance attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): PictureListFragment {
            val fragment = PictureListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPictureListBinding.inflate(inflater, container, false)
        ocrViewModel = ViewModelProvider(requireActivity())[OcrViewModel::class.java]
        docViewModel = ViewModelProvider(requireActivity())[DocViewModel::class.java]
        mainState = ViewModelProvider(requireActivity())[BaseMainActivity.MainState::class.java]
        newDocViewModel = ViewModelProvider(requireActivity())[NewDocViewModel::class.java]
        navController = NavHostFragment.findNavController(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must precede setClick, because setClick registers clicks on the adapter that
        // initView installs; LiveData delivers the value set by initData once setListener
        // observes.
        initData()
        initView()
        setClick()
        setListener()
        // toList() takes a snapshot, so pictures added while sending are not iterated; this runs
        // on every view creation, so existing pictures are sent again each time the view is
        // recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            ocrViewModel.pictureList.toList().forEach { picture ->
                ocrViewModel.send(picture)
            }

        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // 恢复图片列表
        val result = arrayListOf<PictureBean>()
        // Keeps the existing PictureBean for a matching uri (with its selection, rotation and
        // result) or creates a new one, e.g. imgInfoList [A, B] with pictureList [B'] gives [new
        // A, B']; pictures not in imgInfoList are dropped.
        newDocViewModel.imgInfoList.forEach {
            val picture =
                ocrViewModel.pictureList.firstOrNull { f -> f.uri == it.uri } ?: PictureBean(
                    uri = it.uri
                )
            result.add(picture)
        }
        ocrViewModel.update(result)
    }

    private fun initView() {
        binding.singlePicture.selectTag.visibility = View.GONE
        binding.singlePicture.picture.scaleType = ImageView.ScaleType.FIT_CENTER
        // PictureBean models use the loading tile and the String footer uses the add tile.
        binding.pictureList.grid(2).setup {
            addType<PictureBean>(R.layout.item_picture_loading)
            addType<String>(R.layout.item_picture_add)
            itemTouchHelper = ItemTouchHelper(object : DefaultItemTouchCallback() {})
            // Payload updates (selectAll sends payload 0) refresh only the select state and
            // counter, without reloading the image through Glide.
            onPayload {
                if (payloads.isNotEmpty()) {
                    getBindingOrNull<ItemPictureLoadingBinding>()?.let {
                        it.selectTag.visibility = View.GONE
                        it.selectTag.isSelected = getModel<PictureBean>().isSelected
                    }
                    // Counts across the whole list and runs once per updated item, so select-all
                    // recomputes it for each row.
                    val selectSum = ocrViewModel.pictureList.count { it.isSelected }
                    binding.selectedSum.text =
                        getString(
                            com.priratra.langlibs.R.string.lb_selected_item_singular,
                            selectSum.toString()
                        )
                }
            }
            onBind {
                // The footer tile has a different binding, so this block runs only for PictureBean
                // rows.
                getBindingOrNull<ItemPictureLoadingBinding>()?.let {
                    val model = getModel<PictureBean>()
                    it.selectTag.visibility = View.GONE
                    it.selectTag.isSelected = model.isSelected
                    // 加载图片遮盖
                    if (model.isLoading) {
                        it.loading.visibility = View.VISIBLE
                    } else {
                        it.loading.visibility = View.GONE
                    }
                    // 加载图片
                    Glide.with(context)
                        .load(model.resultUri ?: model.uri)
                        .transform(
                            ImageUtils.getTransformation(model.rotation)
                        )
                        .into(it.picture)
                }

            }
        }
        // Appended after the models, so the add tile always stays last.
        binding.pictureList.bindingAdapter.addFooter("add")
    }

    /**
     * 设置点击事件
     */
    private fun setClick() {
        binding.back.setOnClickListener {
            navController.navigateUp()
        }
        // Toggles between all selected and none: with 3 pictures and 1 selected, setQuery is true
        // and all 3 become selected; with 3 of 3 selected it clears all; an empty list gives
        // false.
        binding.selectAll.setOnClickListener {
            // 选中数量
            val selectedSum = ocrViewModel.pictureList.count { it.isSelected }
            val setQuery = selectedSum != ocrViewModel.pictureList.size

            ocrViewModel.pictureList.forEach { it.isSelected = setQuery }
            binding.pictureList.bindingAdapter.let {
                // Payload 0 routes these rows through onPayload instead of onBind.
                it.notifyItemRangeChanged(0, it.modelCount, 0)
            }
        }
        binding.crop.setOnClickListener {
            navController.navigate(R.id.to_cropFragmentV2)
        }
        binding.add.setOnClickListener {
            addPicture()
        }

        // The footer tile does the same as the add button.
        binding.pictureList.bindingAdapter.onClick(R.id.add) {
            addPicture()
        }
        // Cropping is allowed only when every picture is finished and has a resultUri;
        // layoutPosition is passed as the picture's index because the grid has no header.
        binding.pictureList.bindingAdapter.onClick(R.id.item) {
            if (ocrViewModel.pictureList.any { it.isLoading || it.resultUri == null }) {
                Tips.tip(requireActivity(), com.priratra.langlibs.R.string.msg_processing_images_please_wait)
                return@onClick
            }
            val args = Bundle()
            args.putInt("position", layoutPosition)
            navController.navigate(R.id.to_cropFragmentV2, args)
        }
        binding.export.setOnClickListener {
            if (ocrViewModel.pictureList.any { it.isLoading || it.resultUri == null }) {
                Tips.tip(requireActivity(), com.priratra.langlibs.R.string.msg_processing_images_please_wait)
                return@setOnClickListener
            }
            next()
        }
    }

    private fun setListener() {
        // A list of exactly one shows the large preview; an empty list falls to the grid, which
        // then shows only the add tile. Models are set in both cases so the grid stays current
        // while hidden.
        ocrViewModel.pictureLiveData.observe(viewLifecycleOwner) { pictureList ->
            if (pictureList.size == 1) {
                binding.singlePicture.root.visibility = View.VISIBLE
                binding.pictureList.visibility = View.GONE
                val model = pictureList.first()
                Glide.with(this)
                    .load(model.resultUri ?: model.uri)
                    .into(binding.singlePicture.picture)
            } else {
                binding.singlePicture.root.visibility = View.GONE
                binding.pictureList.visibility = View.VISIBLE

            }
            binding.pictureList.setModels(pictureList)
        }
        // Crop, add and export are faded and made unclickable while loading, and restored
        // afterwards.
        ocrViewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.crop.alpha = 0.5f
                binding.crop.isClickable = false
                binding.add.alpha = 0.5f
                binding.add.isClickable = false
                binding.export.alpha = 0.5f
                binding.export.isClickable = false
                binding.singlePicture.loading.visibility = View.VISIBLE
            } else {
                binding.crop.alpha = 1f
                binding.crop.isClickable = true
                binding.add.alpha = 1f
                binding.add.isClickable = true
                binding.export.alpha = 1f
                binding.export.isClickable = true
                binding.singlePicture.loading.visibility = View.GONE
            }
        }
    }


    private fun addPicture() {
        // Continues only when ViewUtil.isFastClick() returns true.
        if (!ViewUtil.isFastClick()) return
        AppEventRecorder.uiEvent("添加照片")
        // VIP users get a limit of 9 pictures before opening the add-photo screen; others are sent
        // to the VIP prompt.
        if (mainState.isVip.value) {
            newDocViewModel.maxSize.value = 9
            navController.navigate(R.id.to_addPhotoFragment)
        } else {
            toVip("CamearFragmentBatch")
        }
    }

    /**
     * 跳到会员页
     */
    private fun toVip(key: String) {
        // Google builds show a dialog and return early; other builds navigate to the VIP screen
        // with the key as requestKey.
        if (AppUtil.isGoogle()) {
            GoogleVipDialog.newInstance(key, null, false)
                .show(parentFragmentManager, "GoogleVipDialog")
            return
        }
        val args = Bundle();
        args.putString("requestKey", key);
        navController.navigate(R.id.to_vipFragment, args)
    }

    private val cameraScanActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only result code 1 with a "uris" list is handled; null entries are dropped, and each
            // uri is wrapped, added to ocrViewModel, then sent.
            if (it.resultCode == 1) {
                val data: Intent = it.data ?: return@registerForActivityResult
                val uris = data.getParcelableArrayListExtra<Uri>("uris")
                    ?: return@registerForActivityResult
                val pictureList = uris.filterNotNull().map { uri -> PictureBean(uri) }
                ocrViewModel.addUri(*pictureList.toTypedArray())
                viewLifecycleOwner.lifecycleScope.launch {
                    pictureList.forEach { picture ->
                        ocrViewModel.send(picture)
                    }
                }
            }
        }

    /**
     * 下一步
     */
    private fun next() {
        // 上报ui事件
        newDocViewModel.uiEvent()

        // The quota key depends on the document type, e.g. type 5 gives "FreeTimes5".
        val sceneName = "FreeTimes${newDocViewModel.type}"
        // Submission proceeds for VIP users, when SubmitMgr reports free uses left for this scene,
        // or in debug builds.
        if (!MainMgr.getInstance().isVIP && !SubmitMgr.hasFree(sceneName) && !AppUtil.isDebug()) {
            if (AppUtil.isGoogle()) {
                GoogleVipDialog.newInstance(
                    "EditFragmentSubmit",
                    null,
                    AppMgr.showAd(newDocViewModel.type)
                ).show(parentFragmentManager, "GoogleVipDialog")
                return
            }
            // Non-Google builds show a tip before opening the VIP screen.
            Tips.tip(requireActivity(), com.priratra.langlibs.R.string.msg_free_exhausted_tip)
            val args = Bundle()
            args.putString("requestKey", "EditFragmentSubmit")
            navController.navigate(R.id.to_vipFragment, args)
        } else {
            // The loader is hidden in onConverSuccess or onFailure; onSubmitSuccess leaves it
            // shown.
            Loading.show(requireActivity())
            submit()
        }
    }


    private fun submit() {
        val pictureList = ocrViewModel.pictureList
        // 设置结果列表
        newDocViewModel.imgInfoList = pictureList.map { ImgInfoBean(it.resultUri ?: it.uri) }
        SubmitMgr.execute(
            requireContext(),
            newDocViewModel,
            object : SubmitMgr.CallBack {
                override fun onSubmitSuccess(param: Any) {
                    // Only refreshes the document list; navigation waits for onConverSuccess.
                    docViewModel.refresh()
                }

                override fun onConverSuccess(item: JobItemEntity) {
                    Loading.hide()
                    // 根据任务类型跳页
                    AppUtil.run(this@PictureListFragment) {
                        navByType(item)
                    }
                }

                override fun onFailure(err: Any) {
                    Loading.hide()
                    Tips.tipSysErr(err)
                }
            })
    }

    /**
     * The job is passed to the next screen as JSON under "itemJson"; job types not listed below do
     * not navigate, so the user stays here.
     */
    private fun navByType(item: JobItemEntity) {
        // 根据任务类型跳页
        val json = Gson().toJson(item)
        val args = Bundle().apply {
            putString("itemJson", json)
        }
        when (item.jobtype) {
            3, 2, 33 -> {
                // 文档预览
                navController.navigate(R.id.to_docFragment, args)
            }

            41, 5, 51 -> {
                // ocr识别结果
                navController.navigate(R.id.to_ocrFragment, args)
            }

            6 -> {
                navController.navigate(R.id.to_docFragment, args)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped after super so the binding is not kept past the view's lifetime.
        _binding = null
    }
}
