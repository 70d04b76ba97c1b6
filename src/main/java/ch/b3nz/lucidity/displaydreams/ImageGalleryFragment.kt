/*
 * Shows a dream's drawings full screen in a swipeable pager inside a dialog. The dream id, drawing
 * ids and start page come from the navigation arguments bundle. onCreateView inflates the layout
 * and wires the back button, onStart sizes the dialog window, and onViewCreated loads the bitmaps
 * in a coroutine before setting the adapter and the first page.
 */
package ch.b3nz.lucidity.displaydreams

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.BitmapPagerAdapter
import androidx.core.content.ContextCompat
import unnamed.ImageGalleryFragmentArgs
import unnamed.RepoProvider

class ImageGalleryFragment : DialogFragment() {
    /**
     * Assigned in onCreateView and used only afterwards, so the coroutine in onViewCreated can
     * rely on it.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var backButton: AppCompatImageView

    private fun readDrawingIds(): Array<String> {
        return ImageGalleryFragmentArgs.fromBundle(requireArguments()).drawingIds
    }

    private fun readDreamId(): String {
        return ImageGalleryFragmentArgs.fromBundle(requireArguments()).dreamId
    }

    private fun readStartPosition(): Int {
        return ImageGalleryFragmentArgs.fromBundle(requireArguments()).startPosition
    }

    private fun onBackClicked(view: View) {
        // If no nav controller is found, the safe call makes the click do nothing.
        findNavControllerForFragment(R.id.imageGalleryFragment)?.navigateUp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_image_gallery, container, false)
        viewPager = view.findViewById(R.id.imageGalleryPager)
        backButton = view.findViewById(R.id.imageGalleryBack)
        backButton.setOnClickListener { onBackClicked(it) }
        Analytics.trackScreen("Dream Details Image Gallery")
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart has shown the dialog, so the window settings apply to the
        // dialog as displayed.
        configureDialogWindow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // Ids whose lookup is not a BlobSuccess are skipped, so the pager holds only loaded
            // bitmaps and may have fewer pages than drawingIds.
            val bitmaps = readDrawingIds().mapNotNull {
                (RepoProvider.get().getDrawing(readDreamId(), it) as? Repo.BlobResult.BlobSuccess)?.bitmap
            }

            viewPager.adapter = BitmapPagerAdapter(bitmaps)
            // Passing false jumps straight to the start page without a smooth-scroll animation.
            viewPager.setCurrentItem(readStartPosition(), false)
        }
    }

    private fun configureDialogWindow() {
        dialog?.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.backgroundGrey))
        // Matching the parent in both directions makes the dialog fill the screen.
        dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog?.window?.setStatusBarColor(Color.YELLOW)
    }
}
