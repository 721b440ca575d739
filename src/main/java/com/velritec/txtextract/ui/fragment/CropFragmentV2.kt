/*
 * Shows the pictures held by the activity-scoped OcrViewModel as a horizontal list that snaps one
 * page at a time, where the user sets crop points and rotation. The list holds the results of each
 * bean's copy(): either all beans, or only the one at the position argument. The rotate and reset
 * buttons change the visible item's bean and call notifyItemChanged with an Int payload. That
 * routes the update to CropFragment.cropPayloadTask, while a full bind runs
 * CropFragment.cropBindTask. The next button hands this fragment to CropFragment.nextCropTask.
 */
package com.velritec.txtextract.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.gyf.immersionbar.ImmersionBar
import com.velritec.txtextract.R
import com.velritec.txtextract.data.OcrViewModel
import com.velritec.txtextract.data.bean.PictureBean
import com.velritec.txtextract.databinding.FragmentCropV2Binding
import com.velritec.txtextract.databinding.ItemCropBinding
import com.velritec.txtextract.ui.dialog.ProgressDialog
import kotlinx.coroutines.launch

class CropFragmentV2 : Fragment() {
    /**
     * binding is valid only between onCreateView and onDestroyView. _binding is cleared there so
     * the destroyed view tree isn't kept, and reading binding outside that window throws.
     */
    private var _binding: FragmentCropV2Binding? = null
    private val binding get() = _binding!!

    /**
     * -1 shows every picture; any other value shows only the picture at that index of
     * pictureLiveData.
     */
    var position = -1

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with the activity's other
     * fragments. It is assigned in onCreateView, before setListener reads it from onViewCreated.
     */
    internal lateinit var ocrViewModel: OcrViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCropV2Binding.inflate(inflater, container, false)
        ocrViewModel = requireActivity().let {
            ViewModelProvider(it)[OcrViewModel::class.java]
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setClick()
        setListener()
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarView(binding.statusBar).init()
        binding.cropList.linear(RecyclerView.HORIZONTAL).setup {
            addType<PictureBean>(R.layout.item_crop)
            //禁止拖拽和侧滑
            setItemTouchHelper(ItemTouchHelper(object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int = 0

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean = false

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                }
            }))
            // The payload is the Int passed to notifyItemChanged in setClick: 0 for reset, 1 for
            // turning left and 2 for turning right. Only the first payload is forwarded, and an
            // empty list is ignored here.
            onPayload {
                if (it.isEmpty()) return@onPayload
                val itemCropBinding = getBinding<ItemCropBinding>()
                val pictureBean = getModel<PictureBean>()
                // Launching in the view lifecycle scope cancels this work when the view is
                // destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    CropFragment.cropPayloadTask(it.first(), itemCropBinding, pictureBean)
                }
            }
            onBind {
                val itemCropBinding = getBinding<ItemCropBinding>()
                val pictureBean = getModel<PictureBean>()
                viewLifecycleOwner.lifecycleScope.launch {
                    CropFragment.cropBindTask(
                        this@CropFragmentV2,
                        pictureBean,
                        itemCropBinding
                    )
                }
                // The listener looks up the model at layoutPosition each time it fires instead of
                // capturing pictureBean. It therefore updates whichever bean the recycled holder
                // shows at that moment.
                itemCropBinding.crop.setCropPointsListener { list, ratioList ->
                    (getModel<PictureBean>(layoutPosition)).cropPoints = list
                    (getModel<PictureBean>(layoutPosition)).ratioPoints = ratioList
                }
            }
        }
        // PagerSnapHelper settles on one item per swipe, so the first visible item is the page on
        // screen, which is the item the buttons in setClick edit.
        PagerSnapHelper().attachToRecyclerView(binding.cropList)

    }

    private fun setClick() {
        binding.all.setOnClickListener {
            val layoutManager = (binding.cropList.layoutManager as LinearLayoutManager)
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            (binding.cropList.bindingAdapter.getModel<PictureBean>(firstVisibleItemPosition)).cropPoints =
                null
            // Payload 0 marks this as the reset action, with cropPoints already cleared on the
            // model.
            binding.cropList.bindingAdapter.notifyItemChanged(firstVisibleItemPosition, 0)
        }
        binding.left.setOnClickListener {
            val layoutManager = (binding.cropList.layoutManager as LinearLayoutManager)
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            binding.cropList.bindingAdapter.getModel<PictureBean>(firstVisibleItemPosition).let {
                // Subtracts 90 with no wrap-around, so two taps from 0 give -180. Crop points are
                // cleared with every turn.
                it.rotation = it.rotation - 90
                it.cropPoints = null
            }
            binding.cropList.bindingAdapter.notifyItemChanged(firstVisibleItemPosition, 1)
        }
        binding.right.setOnClickListener {
            val layoutManager = (binding.cropList.layoutManager as LinearLayoutManager)
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            binding.cropList.bindingAdapter.getModel<PictureBean>(firstVisibleItemPosition).let {
                // Adds 90 with no wrap-around, so four taps from 0 give 360. Payload 2 marks the
                // right turn.
                it.rotation = it.rotation + 90
                it.cropPoints = null
            }

            binding.cropList.bindingAdapter.notifyItemChanged(firstVisibleItemPosition, 2)
        }
        binding.close.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.next.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                CropFragment.nextCropTask(this@CropFragmentV2)
            }.invokeOnCompletion {
                ProgressDialog.hide()
            }
        }

    }

    private fun setListener() {
        // Each emission replaces the whole adapter list with fresh copies, so edits on the earlier
        // copies are not kept in the list. Observing with viewLifecycleOwner stops delivery once
        // the view is destroyed.
        ocrViewModel.pictureLiveData.observe(viewLifecycleOwner) {
            val newList = if (position != -1) {
                listOf(it[position].copy())
            } else {
                it.map { item -> item.copy() }
            }
            binding.cropList.bindingAdapter.models = newList
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {

        /**
         * The empty bundle carries no position, so onCreate leaves position at -1 and every
         * picture is shown.
         */
        @JvmStatic
        fun newInstance() = CropFragmentV2().apply { arguments = Bundle() }
    }
}
