/*
 * A full-screen drawing screen built on a FreeDrawView, with a horizontal color palette and undo,
 * redo, done and cancel buttons. onCreate must bind every view field before anything else touches
 * them. If a field is still null when it is used, the checks throw
 * UninitializedPropertyAccessException naming it. All four buttons share onClick, which tells them
 * apart by view id. Done asks the drawing view for a bitmap, and onDrawCreated writes it as a PNG
 * to the cache directory, returns the file path in the result intent and finishes. Cancel and back
 * both open a confirmation dialog, and confirming finishes without setting a result.
 */
package ch.b3nz.lucidity.editdream.drawing;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.utils.MiscUtils;

import com.rm.freedrawview.FreeDrawView;
import com.rm.freedrawview.ResizeBehaviour;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class DrawingActivity extends BaseActivity implements View.OnClickListener, FreeDrawView.DrawCreatorListener, ColorAdapter.OnColorSelectedListener {

    /**
     * Has no members and exists only as this single static instance.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Assigned in onCreate from the layout; every later read checks for null first.
     */
    public FreeDrawView drawView;
    public RecyclerView colorRecyclerView;
    public ColorAdapter colorAdapter;
    public View doneBtn, cancelBtn, redoBtn, undoBtn;

    @Override
    public String getScreenTitle() {
        return "Drawing";
    }

    /**
     * Back takes the same confirmation route as the cancel button, so a drawing is never dropped
     * without asking.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Called when an View has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        FreeDrawView freeDrawView = null;
        // The ids match the lookups in onCreate: 2131363292 is undoBtn, 2131362938 redoBtn,
        // 2131362122 cancelBtn and 2131362254 doneBtn.
        switch (view.getId()) {
            case 2131363292:
                FreeDrawView freeDrawView2 = this.drawView;
                if (freeDrawView2 != null) {
                    freeDrawView = freeDrawView2;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("drawView");
                }
                freeDrawView.undoLast();
                return;
            case 2131362938:
                FreeDrawView freeDrawView3 = this.drawView;
                if (freeDrawView3 != null) {
                    freeDrawView = freeDrawView3;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("drawView");
                }
                freeDrawView.redoLast();
                return;
            // Cancel does not finish directly; the dialog decides.
            case 2131362122:
                showExitDialog();
                return;
            case 2131362254:
                FreeDrawView freeDrawView4 = this.drawView;
                if (freeDrawView4 != null) {
                    freeDrawView = freeDrawView4;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("drawView");
                }
                // Passes this activity as the FreeDrawView.DrawCreatorListener. Its onDrawCreated stores the
                // drawing and closes the screen.
                freeDrawView.getDrawScreenshot(this);
                return;
            // Any other view routed here is ignored.
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // have to stay ahead of it.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(2131558428);
        // Each lookup is checked for null at once, so a layout lacking one of these ids fails here
        // instead of at first use.
        View findViewById = findViewById(2131362263);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.drawView = (FreeDrawView) findViewById;
        View findViewById2 = findViewById(2131362180);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.colorRecyclerView = (RecyclerView) findViewById2;
        View findViewById3 = findViewById(2131362254);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.doneBtn = findViewById3;
        View findViewById4 = findViewById(2131362122);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.cancelBtn = findViewById4;
        View findViewById5 = findViewById(2131362938);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.redoBtn = findViewById5;
        View findViewById6 = findViewById(2131363292);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.undoBtn = findViewById6;
        FreeDrawView freeDrawView = this.drawView;
        if (freeDrawView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawView");
            freeDrawView = null;
        }
        freeDrawView.setPaintColor(-1);
        FreeDrawView freeDrawView3 = this.drawView;
        if (freeDrawView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawView");
            freeDrawView3 = null;
        }
        // 255 is the top of the 0 to 255 alpha range, so strokes are fully opaque.
        freeDrawView3.setPaintAlpha(255);
        FreeDrawView freeDrawView4 = this.drawView;
        if (freeDrawView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawView");
            freeDrawView4 = null;
        }
        freeDrawView4.setPaintWidthDp(2.0f);
        FreeDrawView freeDrawView5 = this.drawView;
        if (freeDrawView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawView");
            freeDrawView5 = null;
        }
        freeDrawView5.setResizeBehaviour(ResizeBehaviour.CROP);
        FreeDrawView freeDrawView6 = this.drawView;
        if (freeDrawView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawView");
            freeDrawView6 = null;
        }
        freeDrawView6.setBackgroundColor(ContextCompat.getColor(this, 2131099703));
        // The same listener goes on all four buttons; onClick separates them by id.
        View view = this.doneBtn;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("doneBtn");
            view = null;
        }
        view.setOnClickListener(this);
        View view2 = this.cancelBtn;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
            view2 = null;
        }
        view2.setOnClickListener(this);
        View view3 = this.undoBtn;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("undoBtn");
            view3 = null;
        }
        view3.setOnClickListener(this);
        View view4 = this.redoBtn;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("redoBtn");
            view4 = null;
        }
        view4.setOnClickListener(this);
        // Must come after colorRecyclerView is assigned above, since initColorPalette reads it.
        initColorPalette();
    }

    /**
     * Builds the palette as white, then black, then MiscUtils.getColors() in its own order, with
     * duplicates kept. For example, three colors from getColors give five swatches with white at
     * position 0, and a white among them appears twice.
     */
    public final void initColorPalette() {
        int[] colors = MiscUtils.getColors();
        ArrayList arrayList = new ArrayList();
        arrayList.add(Integer.valueOf(Color.WHITE));
        arrayList.add(Integer.valueOf(Color.BLACK));
        for (int color : colors) {
            arrayList.add(Integer.valueOf(color));
        }
        // The activity is the listener, so tapping a swatch lands in onColorSelected.
        this.colorAdapter = new ColorAdapter(this, arrayList);
        RecyclerView recyclerView = this.colorRecyclerView;
        ColorAdapter colorAdapter = null;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mColorRecyclerView");
            recyclerView = null;
        }
        // Horizontal and not reversed, so swatches appear in list order along the row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView recyclerView2 = this.colorRecyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mColorRecyclerView");
            recyclerView2 = null;
        }
        ColorAdapter colorAdapter2 = this.colorAdapter;
        if (colorAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        } else {
            colorAdapter = colorAdapter2;
        }
        // colorAdapter was assigned a few lines above, so it is non-null here.
        recyclerView2.setAdapter(colorAdapter);
    }

    /**
     * Required by FreeDrawView.DrawCreatorListener. Nothing happens here.
     */
    @Override // com.rm.freedrawview.FreeDrawView.DrawCreatorListener
    public void onDrawCreationError() {
    }

    @Override // ch.b3nz.lucidity.editdream.drawing.ColorAdapter.OnColorSelectedListener
    public void onColorSelected(int i) {
        FreeDrawView freeDrawView = this.drawView;
        if (freeDrawView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawView");
            freeDrawView = null;
        }
        // Hands the tapped swatch color to the drawing view.
        freeDrawView.setPaintColor(i);
    }

    // Receives the finished drawing, stores it as a temporary PNG and returns its path
    @Override // com.rm.freedrawview.FreeDrawView.DrawCreatorListener
    public void onDrawCreated(Bitmap drawing) {
        // Throws at once if the drawing view delivers a null bitmap.
        Intrinsics.checkNotNullParameter(drawing, "drawing");
        // The intent that started this screen is reused as the result, so the caller's extras
        // travel back along with the path.
        Intent callIntent = getIntent();
        File file = null;
        try {
            // With a null suffix, File.createTempFile names the file with ".tmp", so the path does
            // not end in ".png" even though the content is PNG.
            file = File.createTempFile("drwng", null, getCacheDir());
            // try-with-resources closes the stream before the path is handed back, and also when
            // compress throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // PNG is lossless, and Bitmap.compress ignores the quality value for it.
                drawing.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
            callIntent.putExtra("tempFileNameArg", file.getAbsolutePath());
            // Reached only after the file was written, so a result always carries a usable path.
            setResult(-1, callIntent);
        } catch (IOException e) {
            // On failure no result is set, so the caller gets Android's default canceled result,
            // and the partial file is deleted.
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
        }
        // Runs on both the success and failure paths.
        finish();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * The positive button goes to onDiscardConfirmed. The negative button has no listener, so it
     * only closes the dialog and leaves the drawing open.
     */
    public final void showExitDialog() {
        new MaterialAlertDialogBuilder(this).setTitle(getString(2132020492)).setMessage(getString(2132017576)).setPositiveButton(getString(2132020491), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i) {
                DrawingActivity.onDiscardConfirmed(DrawingActivity.this, dialogInterface, i);
            }
        }).setNegativeButton(getString(2132020487), null).show();
    }

    /**
     * Finishes without setResult, so the caller receives no drawing.
     */
    public static final void onDiscardConfirmed(DrawingActivity this$0, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }
}
