/*
 * A feedback screen where the user types text, toggles tag chips and attaches up to three picked
 * images before submitting. Picked images flow from FilePicker through onActivityResult into two
 * index-aligned lists, newest first: uploadPaths feeds the grid adapter and selectedUris holds the
 * matching URIs. Every edit, pick or removal re-runs updateSubmitButton, which enables submit on
 * enough text or any attachment. Submitting hands the chosen URIs to the view model for
 * compression. The observer registered in initViews then builds the email from the tags, the text
 * and the launch extra, and closes the screen.
 */
package com.torsavia.xplayer.feedback

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.torsavia.xplayer.R.id
import java.io.File
import kotlin.math.max
import kotlin.math.min
import unnamed.DensityUtil
import unnamed.DialogHelper2
import unnamed.FeedbackViewModel
import unnamed.FilePicker
import unnamed.TimeFormatter
import unnamed.UploadAdapter
import unnamed.UriResolver
import video.player.videoplayes.R

class FeedbackActivity : BaseLayoutActivity(), View.OnClickListener, UploadAdapter.Listener {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and its compressedUris
     * result arrives through the observer set up in initViews.
     */
    private val stateVM: FeedbackViewModel by viewModels()

    private lateinit var uploadAdapter: UploadAdapter
    /**
     * Starts with one empty entry that marks a slot without a file; onRemoveFile re-adds one
     * whenever none is left, and the counting methods skip it.
     */
    private val uploadPaths = mutableListOf("")
    /**
     * Kept index-aligned with the non-empty entries at the front of uploadPaths, so a removal by
     * path index also drops the matching URI.
     */
    private val selectedUris = ArrayList<Uri>()
    /**
     * Insertion order is kept and duplicates are ignored, so the tag prefix of the email lists
     * each tag once, in the order it was chosen.
     */
    private val selectedTags = LinkedHashSet<String>()

    private lateinit var feedbackTagList: MutableList<String>
    private lateinit var moreFeedbackTagList: List<String>
    /**
     * Set in setupTags to the full tag count; the expand chip compares the ChipGroup child count
     * against it to decide whether to collapse or expand.
     */
    private var maxChipCount = Int.MAX_VALUE
    private var chipIconSize = 0f
    private var chipPadding = 0f
    private lateinit var myColorStateList: ColorStateList

    override fun getLayoutId() = R.layout.a7

    override fun initViews() {
        // Three columns, matching the three-attachment limit.
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(id.g).layoutManager = gridLayoutManager
        uploadAdapter = UploadAdapter(this, uploadPaths)
        uploadAdapter.setListener(this)
        findViewById<RecyclerView>(id.g).adapter = uploadAdapter
        // Registered once here so that each compression result from submitFeedback reaches the
        // email step.
        observeUploadResult()
    }

    override fun initExtras(bundle: Bundle?) {
        DensityUtil.adjustForSystemBars(this)
        // The hint is one line, a blank line, then two lines each prefixed with "- ".
        val hintStr = this.getString(R.string.l6) + "\n" + "\n- " + this.getString(R.string.l7) + "\n- " + this.getString(R.string.l8)
        findViewById<EditText>(id.i).hint = hintStr
        setupTags()

        val titleBarRv = findViewById<ViewGroup>(R.id.qj)
        (titleBarRv.findViewById<View>(R.id.a6t) as TextView).text = this.getString(R.string.kv)
        titleBarRv.findViewById<View>(R.id.f3).setOnClickListener(this)
        findViewById<TextView>(id.h).setOnClickListener(this)
        findViewById<EditText>(id.i).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Swaps the background between d3 and d2 depending on whether there is any text, then
            // re-checks the submit rule.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    findViewById<EditText>(id.i).background = resources.getDrawable(R.drawable.d3)
                } else {
                    findViewById<EditText>(id.i).background = resources.getDrawable(R.drawable.d2)
                }
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // 处理多行输入框的滚动逻辑
        findViewById<EditText>(id.i).setOnTouchListener { v, event ->
            if (v != null && v.id == id.i && isSuggestTextScrollable()) {
                // While the text can scroll, the parent is told not to intercept, so drags scroll
                // the text rather than the page; interception is re-allowed on ACTION_UP, and
                // returning false lets the EditText still handle the touch.
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        updateSubmitButton()
        findViewById<EditText>(id.i).clearFocus()
        // The 50 ms delay hides the keyboard after the view settles and is skipped if the activity
        // is already finishing.
        findViewById<EditText>(id.i).postDelayed({
                if (this@FeedbackActivity.isFinishing) {
                    return@postDelayed
                }
            DialogHelper2.setKeyboardVisible(
                findViewById<EditText>(id.i),
                false
            )
        }, 50L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns early, so the submit state is not re-checked in that
        // case.
        if (resultCode != Activity.RESULT_OK) return
        if (data != null) {
            val intentUri = data.data
            val uri = resolveIntentUri(this, data)
            val resolvedPath = UriResolver.resolve(this, uri)
            // Both a URI and a non-empty path are needed. Starting from [""], picks a, b and c
            // give [c, b, a, ""]; size 4 drops index 3, leaving [c, b, a]. A fourth pick d then
            // drops a.
            if (uri != null && resolvedPath != null && resolvedPath.isNotEmpty()) {
                selectedUris.add(0, uri)
                uploadPaths.add(0, resolvedPath)
                if (this.uploadPaths.size > 3) {
                    uploadPaths.removeAt(3)
                }
                uploadAdapter.notifyDataSetChanged()
            }
        }
        updateSubmitButton()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.f3 -> finish()
            id.h -> submitFeedback()
        }
    }

    override fun onAddClick() {
        FilePicker.pickFile(1, this, "image/*")
    }

    /**
     * Removes the first entry equal to the path and the URI at the same index. It then re-adds an
     * empty slot if none is left: [c, b, a] minus b becomes [c, a, ""].
     */
    override fun onRemoveFile(filePath: String) {
        val index = uploadPaths.indexOf(filePath)
        if (index >= 0) {
            uploadPaths.removeAt(index)
            if (index < selectedUris.size) {
                selectedUris.removeAt(index)
            }
        }
        var hasEmpty = false
        for (path in uploadPaths) {
            if (path.isEmpty()) {
                hasEmpty = true
            }
        }
        if (!hasEmpty) {
            uploadPaths.add("")
        }
        uploadAdapter.notifyDataSetChanged()
        // Size 1 or less means only the empty slot is left, so the submit state is re-checked just
        // when the last attachment goes.
        if (uploadPaths.size <= 1) {
            updateSubmitButton()
        }
    }

    private fun submitFeedback() {
        // Takes the newest URIs, up to the number of non-empty paths (at most three); with no
        // attachments an empty list is still sent so the email step runs.
        val availableSlots = countUploadableFiles()
        val selectable = ArrayList<Uri>()
        if (selectedUris.isNotEmpty()) {
            selectable.addAll(selectedUris.subList(0, min(selectedUris.size, availableSlots)))
        }
        for (uri in selectable) {
        }
        if (selectable.size > 0) {
            findViewById<ProgressBar>(id.e).visibility = View.VISIBLE
        }
        stateVM.compressFeedbackBitmaps(selectable, this)
    }

    private fun observeUploadResult() {
        // Each emission hides the progress bar, sends one email and finishes the activity,
        // whatever the list holds.
        stateVM.compressedUris.observe(this) { uriList ->
            findViewById<ProgressBar>(id.e).visibility = View.GONE
            // The set prints as "[Crash]", so tag Crash plus text "hello" gives "[Crash]\nhello",
            // 13 characters, and the subject becomes "(13)" followed by string l4.
            var suggestion = if (selectedTags.isNotEmpty()) "$selectedTags\n" else ""
            suggestion += findViewById<EditText>(id.i).text.toString()
            if (uriList != null) {
                for (uri in uriList) {
                }
            }
            val exMsg = intent?.getStringExtra("exMsg")
            val emailSubject = "(${suggestion.length})${this.resources.getString(R.string.l4)}"
            TimeFormatter.sendFeedbackEmail(this, suggestion, exMsg, emailSubject, uriList)
            finish()
        }
    }

    companion object FeedbackLauncher {
        /**
         * The message is stored under "exMsg", the key the email step reads back.
         */
        fun start(context: Context, msg: String) {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.putExtra("exMsg", msg)
            context.startActivity(intent)
        }
    }

    /**
     * Converts a file: URI to a FileProvider content URI, trying the intent data first and
     * EXTRA_STREAM second, and writes the converted URI back into the intent. If nothing converts
     * or an exception occurs, the intent data is returned unchanged.
     */
    private fun resolveIntentUri(context: Context, data: Intent): Uri? {
        var strictUri: Uri? = null
        try {
            // From API 24 the platform rejects file: URIs passed between apps, so conversion is
            // only attempted there.
            if (Build.VERSION.SDK_INT >= 24) {
                strictUri = toFileUri(context, data.data)
                if (strictUri != null) {
                    data.data = strictUri
                }
                if (strictUri == null) {
                    strictUri = toFileUri(
                        context,
                        data.getParcelableExtra(Intent.EXTRA_STREAM) as Uri?
                    )
                    if (strictUri != null) {
                        data.putExtra(Intent.EXTRA_STREAM, strictUri)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return strictUri ?: data.data
    }

    private fun setupTags() {
        // Pixel sizes for the icon and padding of the icon-only chip built by createChip.
        this.chipIconSize = DensityUtil.dpToPx(this, 16.0f).toFloat()
        this.chipPadding = DensityUtil.dpToPx(this, 5.0f).toFloat()
        val tagArray = arrayOf(
            getString(R.string.kz),
            getString(R.string.a6r),
            getString(R.string.l9),
            getString(R.string.kw),
            getString(R.string.l0),
            getString(R.string.ud)
        )
        this.feedbackTagList = tagArray.toMutableList()
        this.moreFeedbackTagList = mutableListOf()
        // With six base tags and an empty extra list this is 6.
        this.maxChipCount = feedbackTagList.size + moreFeedbackTagList.size
        // Checked chips take the first color and unchecked chips the second.
        myColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                0xFF0DA908.toInt(),
                0xFFF2F5F7.toInt()
            )
        )
        for (tag in this.feedbackTagList) {
            val chip = createChip(tag)
            findViewById<ChipGroup>(id.b).addView(chip)
        }
    }

    /**
     * Counts non-empty paths and clamps the result to 0..3; [c, a, ""] gives 3 - 1 = 2.
     */
    private fun countUploadableFiles(): Int {
        val calculated = uploadPaths.size.let { total ->
            var size = total
            for (path in uploadPaths) {
                if (path.isEmpty()) size--
            }
            size
        }
        return max(0, calculated).coerceAtMost(3)
    }

    private fun hasNonEmptyPath(): Boolean {
        if (uploadPaths.isEmpty()) {
            return false
        }
        for (path in uploadPaths) {
            if (path.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Submit stays disabled while the trimmed text is under 8 characters and nothing is attached;
     * "hi there" (8 characters) or a single image enables it.
     */
    private fun updateSubmitButton() {
        if (findViewById<EditText>(id.i).text.trim().length < 8 && !hasNonEmptyPath()) {
            findViewById<TextView>(id.h).background = resources.getDrawable(R.drawable.d1)
            findViewById<TextView>(id.h).isClickable = false
        } else {
            findViewById<TextView>(id.h).background = resources.getDrawable(R.drawable.cg)
            findViewById<TextView>(id.h).isClickable = true
        }
    }

    /**
     * An empty tag builds the icon-only chip that expands or collapses moreFeedbackTagList. A
     * non-empty tag builds a checkable chip that records its state in selectedTags.
     */
    private fun createChip(tag: String): Chip {
        var secondColor: ColorStateList
        var chip = Chip(this)
        if (tag.isEmpty()) {
            chip.chipIcon = resources.getDrawable(R.drawable.u0)
            chip.chipIconSize = this.chipIconSize
            chip.chipIconTint = ColorStateList.valueOf(resources.getColor(R.color.jd))
            chip.chipStartPadding = this.chipPadding
            chip.chipEndPadding = this.chipPadding
            chip.textStartPadding = 0f
            chip.textEndPadding = 0f
        } else {
            chip.text = tag
        }
        chip.setTextAppearanceResource(R.style.h4)
        chip.isCheckable = true
        if (tag.isNotEmpty()) {
            secondColor = myColorStateList
        } else {
            secondColor = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(-android.R.attr.state_pressed)
                ),
                intArrayOf(resources.getColor(R.color.hf), -1)
            )
        }
        chip.chipBackgroundColor = secondColor
        chip.isCheckedIconVisible = false
        chip.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (tag.isEmpty()) {
                // A child count at or above maxChipCount means the extra tags are shown, so one
                // trailing chip is removed per extra tag and the icon turns back.
                if (findViewById<ChipGroup>(id.b).childCount >= maxChipCount) {
                    for (item in moreFeedbackTagList) {
                                    feedbackTagList.removeAt(findViewById<ChipGroup>(id.b).childCount - 1)
                        findViewById<ChipGroup>(id.b).removeViewAt(findViewById<ChipGroup>(id.b).childCount - 1)
                    }
                    chip.rotation = 0.0f
                } else {
                    for (item in moreFeedbackTagList) {
                                    // Extra tags are inserted before the last entry of
                                    // feedbackTagList, while their chips are appended to the
                                    // group.
                                    feedbackTagList.add(feedbackTagList.size - 1, item)
                        findViewById<ChipGroup>(id.b).addView(createChip(item))
                    }
                    chip.rotation = 180.0f
                }
            } else if (isChecked) {
                // -1 is opaque white as an ARGB color int.
                compoundButton.setTextColor(-1)
                selectedTags.add(tag)
            } else {
                compoundButton.setTextColor(resources.getColor(R.color.jg))
                selectedTags.remove(tag)
            }
        }
        if (tag.isNotEmpty()) {
            // Set after the listener is attached, so a chip created for an already-selected tag
            // also gets the checked text color.
            chip.isChecked = selectedTags.contains(tag)
        }
        return chip
    }

    /**
     * maxScroll is the text layout height minus the inner view height. With a layout of 600, a
     * view of 400 and paddings of 20 and 20, it is 240, and scrollY 0 counts as scrollable. With a
     * layout of 100 it is -260, and scrollY 0 does not.
     */
    private fun isSuggestTextScrollable(): Boolean {
        val scrollY = findViewById<EditText>(id.i).scrollY
        val layoutHeight = findViewById<EditText>(id.i).layout.height
        val viewHeight = findViewById<EditText>(id.i).height
        val maxScroll =
            layoutHeight - (((viewHeight - findViewById<EditText>(id.i).compoundPaddingTop) - findViewById<EditText>(
                id.i
            ).compoundPaddingBottom) - 0)
        return maxScroll != 0 && (scrollY > 0 || scrollY < maxScroll - 1)
    }


    /**
     * Only file: URIs are converted. The authority is the package name plus ".provider", and
     * exceptions such as a path outside the provider's roots are logged and give null.
     */
    private fun toFileUri(context: Context, uri: Uri?): Uri? {
        if (uri != null && uri.getScheme() != null && uri.getScheme() == ContentResolver.SCHEME_FILE) {
            try {
                return FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    File(uri.path)
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
