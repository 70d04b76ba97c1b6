package ch.b3nz.lucidity.editdream.symbols;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.emojipicker.EmojiPickerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.emoji2.emojipicker.EmojiViewItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bottom sheet around an EmojiPickerView. It hands the picked emoji string to its
 * listener. A sheet without a listener closes itself instead of offering a pick.
 */
public final class SymbolPickerSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public static final Companion Companion = new Companion(null);
    public final OnEmojiSelectedListener listener;
    public EmojiPickerView emojiPickerView;

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(String str);
    }

    /**
     * A sheet built through this constructor has no listener. The framework uses it when it
     * re-creates the sheet, and such a sheet closes itself once its view is created.
     */
    public SymbolPickerSheet() {
        this(null, 1, null);
    }

    /**
     * Only reached from a sheet with a listener, since onViewCreated closes a sheet without one.
     */
    public static final void handleEmojiPicked(SymbolPickerSheet this$0, EmojiViewItem emoji) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        OnEmojiSelectedListener onEmojiSelectedListener = this$0.listener;
        if (onEmojiSelectedListener != null) {
            onEmojiSelectedListener.onEmojiSelected(emoji.getEmoji());
        }
        this$0.dismiss();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(2131558442, viewGroup, false);
        View findViewById = inflate.findViewById(2131362411);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.emojiPickerView = (EmojiPickerView) findViewById;
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        if (listener == null) {
            dismiss();
            return;
        }
        EmojiPickerView emojiPickerView = this.emojiPickerView;
        if (emojiPickerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emojiPickerView");
            emojiPickerView = null;
        }
        emojiPickerView.setOnEmojiPickedListener(emoji -> handleEmojiPicked(this, emoji));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SymbolPickerSheet(OnEmojiSelectedListener onEmojiSelectedListener) {
        this.listener = onEmojiSelectedListener;
    }

    /**
     * If bit 1 of i is set, the listener argument is ignored and null is used. For example, i = 1
     * gives null.
     */
    public SymbolPickerSheet(OnEmojiSelectedListener onEmojiSelectedListener, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : onEmojiSelectedListener);
    }
}
