/*
 * Edits one dream's title, description, colour, audio recordings and drawings or picked images,
 * through an EditDreamViewModel taken from the parent fragment. Text edits flow into the view
 * model through text watchers. Colour, audio and drawing lists flow back out through three state
 * collectors that run only while the view is STARTED. The bottom menu's add-drawing, add-audio and
 * add-image actions first check premium entitlement. Results come back in two ways:
 * DrawingActivity returns a temp file path to onActivityResult, and the photo picker returns a Uri
 * that is decoded off the main thread. onCreateView must assign viewModel before onViewCreated
 * runs, because setupBottomMenu reads its state and requires a non-null dreamId.
 */
package ch.b3nz.lucidity.editdream

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ScrollView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.editdream.audiorecord.AudioBottomSheet
import ch.b3nz.lucidity.editdream.drawing.DrawingActivity
import ch.b3nz.lucidity.editdream.drawing.DrawingAdapter
import ch.b3nz.lucidity.ui.AudioListView
import ch.b3nz.lucidity.ui.ColorPickerBottomSheet
import ch.b3nz.lucidity.ui.EditDreamBottomMenuView
import ch.b3nz.lucidity.ui.FontEditText
import ch.b3nz.lucidity.utils.KeyboardTriggerBehavior
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.Analytics
import unnamed.ColorPalette2
import androidx.core.content.ContextCompat
import unnamed.DensityUtils
import unnamed.RemoteConfig
import unnamed.SpacingItemDecoration

/**
 * Implements PremiumListener so that onPremiumChanged can toggle the pro gem icon on the bottom
 * menu.
 */
class EditDreamDescriptionFragment : BaseFragment(), PremiumListener {

    companion object {
        /**
         * Takes no arguments; all dream data comes from the view model shared with the parent
         * fragment.
         */
        fun newInstance(): EditDreamDescriptionFragment {
            return EditDreamDescriptionFragment()
        }
    }

    /**
     * Scrolled down to the audio or drawings list each time one of those lists is emitted.
     */
    private lateinit var scrollView: ScrollView
    /**
     * Visible only while the dream's colorRef is non-zero; its background is tinted with the
     * mapped colour.
     */
    private lateinit var colorBar: View


    private lateinit var titleView: FontEditText
    private lateinit var descriptionView: FontEditText
    private lateinit var bottomMenu: EditDreamBottomMenuView
    private lateinit var audioList : AudioListView
    private lateinit var drawingsRecyclerView: RecyclerView

    /**
     * Created in setupBottomMenu; the drawings collector calls it through ?. so a null adapter is
     * skipped.
     */
    private var drawingsAdapter: DrawingAdapter? = null
    private lateinit var keyboardBehavior: KeyboardTriggerBehavior

    /**
     * Assigned in onCreateView; every later method reads it, so nothing may touch it before then.
     */
    private lateinit var viewModel: EditDreamViewModel
    /**
     * Registered as a property initializer so that it exists before the fragment is created, as
     * the Activity Result API requires. A null Uri means the user picked nothing, and nothing is
     * added.
     */
    private val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // The decode suspends on the IO dispatcher, then the bitmap goes straight to the
                // view model.
                viewLifecycleOwner.lifecycleScope.launch {
                    val bitmap = decodeBitmapFromUri(uri)
                    viewModel.addDrawing(bitmap)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_edit_dream_description, container, false)
        // Shared with the parent fragment
        viewModel = ViewModelProvider(requireParentFragment()).get(EditDreamViewModel::class.java)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All view lookups must finish before setupBottomMenu, which uses bottomMenu, titleView,
        // descriptionView, audioList and drawingsRecyclerView.
        scrollView = view.findViewById(R.id.edit_dream_scroll_view)
        colorBar = view.findViewById(R.id.edit_dream_color_bar)
        titleView = view.findViewById(R.id.edit_dream_title)
        descriptionView = view.findViewById(R.id.edit_dream_description)
        bottomMenu = view.findViewById(R.id.edit_dream_bottom_menu)
        audioList = view.findViewById(R.id.edit_dream_audio_attachment_list)
        drawingsRecyclerView = view.findViewById(R.id.edit_dream_drawings_attachment_list)

        setupBottomMenu()

        // Track keyboard to hide the menu
        keyboardBehavior = KeyboardTriggerBehavior(requireActivity())
        // Hides the bottom menu while the keyboard is open and shows it again once the keyboard
        // closes.
        keyboardBehavior.observe(viewLifecycleOwner, Observer { status ->
            when (status) {
                KeyboardTriggerBehavior.Status.OPEN -> {
                    bottomMenu.setVisibility(View.GONE)
                }
                KeyboardTriggerBehavior.Status.CLOSED -> {
                    bottomMenu.setVisibility(View.VISIBLE)
                }
            }
        })
    }

    /**
     * Besides the menu listener, builds the drawings grid, copies the current state into the
     * views, sets up the audio list, attaches text watchers and starts the state collectors.
     */
    private fun setupBottomMenu() {
        bottomMenu.setOnClickListener(object : EditDreamBottomMenuView.MenuActionListener {
            override fun onFirstItemClick() {
                Analytics.logEvent("clicked_add_drawing")
                // Users with no entitlement never reach the action. RemoteConfig chooses between
                // navigating to the subscription screen and calling showProWall for this action.
                if (!PremiumManager.hasAnyEntitlement()) {
                    if (RemoteConfig.isProWallEnabled()) {
                        Analytics.logEvent("showed_get_pro_wall", mapOf("for_action" to "add_drawing"))
                        // The navigation controller lookup can yield null; in that case ?. skips
                        // navigate and the tap does nothing.
                        findNavControllerForFragment(
                            this@EditDreamDescriptionFragment,
                            R.id.navigation_dream_list
                        )
                            ?.navigate(EditDreamFragmentDirections.actionEditDreamFragmentToSubscriptionFragment())
                    } else {
                        showProWall("add_drawing")
                    }
                } else {
                    val intent = Intent(context, DrawingActivity::class.java)
                    // The same request code is checked in onActivityResult to pick up the finished
                    // drawing.
                    startActivityForResult(intent, 21396)
                }
            }

            override fun onSecondItemClick() {
                Analytics.logEvent("clicked_add_audio")
                if (!PremiumManager.hasAnyEntitlement()) {
                    if (RemoteConfig.isProWallEnabled()) {
                        Analytics.logEvent("showed_get_pro_wall", mapOf("for_action" to "add_audio"))
                        findNavControllerForFragment(
                            this@EditDreamDescriptionFragment,
                            R.id.navigation_dream_list
                        )
                            ?.navigate(EditDreamFragmentDirections.actionEditDreamFragmentToSubscriptionFragment())
                    } else {
                        showProWall("add_audio")
                    }
                } else {
                    // Keeps the screen on once recording begins; the flag is set on the activity's
                    // window, not on this fragment.
                    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    val modalBottomSheet = AudioBottomSheet()
                    modalBottomSheet.show(parentFragmentManager, "AudioModalBottomSheet")
                }
            }

            override fun onThirdItemClick() {
                Analytics.logEvent("clicked_add_image")
                if (!PremiumManager.hasAnyEntitlement()) {
                    if (RemoteConfig.isProWallEnabled()) {
                        Analytics.logEvent("showed_get_pro_wall", mapOf("for_action" to "add_image"))
                        findNavControllerForFragment(
                            this@EditDreamDescriptionFragment,
                            R.id.navigation_dream_list
                        )
                            ?.navigate(EditDreamFragmentDirections.actionEditDreamFragmentToSubscriptionFragment())
                    } else {
                        showProWall("add_image")
                    }
                } else {
                    // ImageOnly limits the picker to images; the result arrives in
                    // pickMediaLauncher's callback.
                    pickMediaLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly
                        )
                    )
                }
            }

            override fun onFourthItemClick() {
                Analytics.logEvent("clicked_change_dream_color")
                // Changing the colour is not gated by premium.
                openColorPicker()
            }
        })

        val context = requireContext()
        // Precondition: the view model must already hold a dreamId, or this !! throws.
        val dreamId = viewModel.state.value.dreamId!!
        // The adapter starts empty; the drawings collector fills it through updateDrawingIds.
        drawingsAdapter = DrawingAdapter(
            context,
            dreamId,
            mutableListOf(),
            viewLifecycleOwner.lifecycleScope,
            DrawingAdapter.OnDeleteListener { image: String ->
                showDeleteImageDialog(
                    image
                )
            })
        // Drawings are laid out three per row.
        val gridLayoutManager = GridLayoutManager(context, 3)
        drawingsRecyclerView.setLayoutManager(gridLayoutManager)

        // 4 dp converted to pixels and truncated, so a density of 2.0 gives 8 px.
        val spaceInDp = DensityUtils.dpToPx(this.requireContext(), 4f).toInt()
        drawingsRecyclerView.addItemDecoration(SpacingItemDecoration(spaceInDp))
        drawingsRecyclerView.adapter = drawingsAdapter

        // Replay ViewModel state onto the views
        titleView.setText(viewModel.state.value.title)
        descriptionView.setText(viewModel.state.value.description)

        // Initialize the AudioListView widget
        val audioAttachments = viewModel.state.value.audioAttachments
        val cacheDir = requireContext().cacheDir
        // Deleting an entry in the audio list opens a confirmation dialog rather than deleting
        // right away.
        audioList.setup(dreamId, audioAttachments, cacheDir, true, lifecycleScope) { attachmentId: String ->
            showDeleteAudioDialog(
                attachmentId
            )
        }
        // Added only after the setText calls above, so copying the stored title and description in
        // does not call updateTitle or updateDescription.
        addTextWatchers()

        // Collect color ref
        viewLifecycleOwner.lifecycleScope.launch {
            // stateIn turns the mapped flow into a StateFlow, which skips consecutive equal
            // values, so typing that changes only the title does not repaint the bar.
            // flowWithLifecycle collects only while the view is STARTED and resends the current
            // value on each restart.
            viewModel.state
                .map { it.colorRef }
                .stateIn(viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, 0)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { colorRef ->
                    if (colorRef != 0) {
                        val color = ColorPalette2.INSTANCE.toColor(colorRef)
                        // mutate gives this view its own drawable state, so setColor does not tint
                        // other views that share the same background resource. This cast assumes
                        // the layout gives the bar a GradientDrawable background.
                        val indicator =
                            (colorBar.background as GradientDrawable).mutate() as GradientDrawable
                        indicator.setColor(color)
                        colorBar.visibility = View.VISIBLE
                    } else {
                        // A colorRef of 0 means no colour, so the bar is removed from the layout.
                        colorBar.visibility = View.GONE
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .map { it.audioAttachments }
                .stateIn(viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, emptyList())
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { uiAttachments ->
                    audioList.setAudios(uiAttachments)
                    // Runs for the first emission and on every restart as well, so the view
                    // scrolls to the audio list each time.
                    scrollView.scrollTo(0, audioList.getBottom())
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .map { it.drawings }
                .stateIn(viewLifecycleOwner.lifecycleScope, SharingStarted.Eagerly, emptyList())
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { ids ->
                    drawingsAdapter?.updateDrawingIds(ids)
                    // Scrolls 80 px past the bottom of the drawings grid.
                    scrollView.scrollTo(0, drawingsRecyclerView.bottom + 80)
                }
        }
    }

    /**
     * Loads the drawing from the temp path, hands it to the view model, then deletes the file. The
     * deletion waits until addDrawing returns.
     */
    private fun addTempBitmapDrawing(tempFileUri: String) {
        val file = File(tempFileUri)
        lifecycleScope.launch {
            val bitmap = EditDreamFragment.getBitmapDrawingFromFile(file)
            viewModel.addDrawing(bitmap)
            // Delete the temp file
            file.delete()
        }
    }

    /**
     * Runs on the IO dispatcher. If openFileDescriptor returns null, the !! throws.
     */
    suspend fun decodeBitmapFromUri(uri: Uri): Bitmap {
        return withContext(Dispatchers.IO) {
            val parcelFileDescriptor = requireContext().contentResolver.openFileDescriptor(uri, "r")
            val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
            val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)
            // Closed only after decoding has read the descriptor.
            parcelFileDescriptor.close()
            image
        }
    }

    /**
     * Each edit pushes the whole current text, not a diff, to the view model.
     */
    private fun addTextWatchers() {
        titleView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateTitle(s.toString())
            }
        })
        descriptionView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateDescription(s.toString())
            }
        })
    }

    /**
     * Only the positive button deletes and logs; the cancel button has no listener and just
     * dismisses. The title reuses the image dialog's string.
     */
    private fun showDeleteAudioDialog(attachmentId: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(requireContext().getString(R.string.edit_image_dialog_title))
            .setMessage(ContextCompat.getString(requireContext(), R.string.edit_audio_dialog_message))
            .setPositiveButton(ContextCompat.getString(requireContext(), R.string.edit_image_delete_button_title)) { _, _ ->
                Analytics.logEvent("deleted_audio_recording")
                viewModel.deleteAudio(attachmentId)
            }
            .setNegativeButton(ContextCompat.getString(requireContext(), R.string.edit_image_dialog_cancel), null)
            .show()
    }

    /**
     * Maps the stored colorRef to a colour to preselect it. The chosen colour is mapped back to an
     * index, and a null choice stores 0, which hides the colour bar.
     */
    private fun openColorPicker() {
        val current = ColorPalette2.INSTANCE.toColor(viewModel.state.value.colorRef)
        val sheet = ColorPickerBottomSheet()
        sheet.setOnColorSelectedListener { color: Int? ->
            sheet.dismiss()
            viewModel.updateColor(if (color != null) ColorPalette2.INSTANCE.indexOfColor(color) else 0)
        }
        sheet.setSelectedColor(current)
        // Shown on childFragmentManager, while the audio sheet uses parentFragmentManager.
        sheet.show(childFragmentManager, "ColorPickerBottomSheet")
    }

    /**
     * Deletes by the path string that DrawingAdapter passes to its delete listener.
     */
    private fun showDeleteImageDialog(imagePath: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(requireContext().getString(R.string.edit_image_dialog_title))
            .setMessage(ContextCompat.getString(requireContext(), R.string.edit_image_dialog_message))
            .setPositiveButton(ContextCompat.getString(requireContext(), R.string.edit_image_delete_button_title)) { _, _ ->
                Analytics.logEvent("deleted_image")
                viewModel.deleteImage(imagePath)
            }
            .setNegativeButton(ContextCompat.getString(requireContext(), R.string.edit_image_dialog_cancel), null)
            .show()
    }

    override fun getTitle(): String {
        return "Edit Dream Description"
    }

    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        // The gem icon changes only while the pro wall is enabled; it is shown when the user has
        // no access.
        if (RemoteConfig.isProWallEnabled()) {
            bottomMenu.setProGemIconShown(!entitlements.hasAnyAccess())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only the drawing request code with RESULT_OK. data!! throws if the result
        // carries no Intent, and a missing path extra is ignored.
        if (requestCode == 21396 && resultCode == Activity.RESULT_OK) {
            val tempFileUri = data!!.getStringExtra("tempFileNameArg")
            if (tempFileUri != null) {
                addTempBitmapDrawing(tempFileUri)
            }
        }
    }
}
