/*
 * Records every text change in a watched TextView as a start offset plus the replaced and the
 * inserted text, and replays those records backwards or forwards. A position index splits the list
 * into the part that can be undone and the part that can be redone. connect must be called before
 * any edit is recorded, and undo and redo stop recording while they change the text.
 */
package com.mitatra.stuffmerge.utilities;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit history of a text view: each change is kept as the text before and after it at its start.
 */
public class TextViewUndoRedo {

    private TextView mTextView;
    private List<EditItem> mHistory = new ArrayList<EditItem>();
    private int mPosition = 0;
    private boolean mIsUndoOrRedo = false;

    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence mBefore;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text about to be replaced for onTextChanged, which pairs it with the text
            // that replaces it.
            if (!mIsUndoOrRedo) mBefore = s.subSequence(start, start + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CharSequence after = s.subSequence(start, start + count);
            // a change that leaves the text as it was is no edit
            if (mIsUndoOrRedo || TextUtils.equals(mBefore, after)) return;
            // A new edit made after undos drops every redoable record past the position.
            while (mHistory.size() > mPosition) {
                mHistory.remove(mHistory.size() - 1);
            }
            mHistory.add(new EditItem(start, mBefore, after));
            mPosition++;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public TextViewUndoRedo(TextView textView) {
        mTextView = textView;
    }

    public void undo() {
        if (mPosition == 0) return;
        // Undo swaps the inserted text back for the old text. Typing "s" at 3 in "cat" records
        // EditItem(3, "", "s"), so undo replaces 3..4 with nothing and the cursor ends at 3.
        EditItem edit = mHistory.get(--mPosition);
        replace(edit.mStart, edit.mAfter, edit.mBefore);
    }

    public void redo() {
        if (mPosition >= mHistory.size()) return;
        EditItem edit = mHistory.get(mPosition++);
        replace(edit.mStart, edit.mBefore, edit.mAfter);
    }

    public void connect() {
        mTextView.addTextChangedListener(mTextWatcher);
    }

    public void disconnect() {
        mTextView.removeTextChangedListener(mTextWatcher);
    }

    public void clearHistory() {
        mHistory.clear();
        mPosition = 0;
    }

    private void replace(int start, CharSequence from, CharSequence to) {
        Editable text = mTextView.getEditableText();
        // The flag is on only while the replace runs, so the watcher calls it causes record
        // nothing.
        mIsUndoOrRedo = true;
        text.replace(start, start + from.length(), to);
        mIsUndoOrRedo = false;
        // Moves the cursor to the end of the text just put in.
        Selection.setSelection(text, start + to.length());
    }

    private static class EditItem {
        private final int mStart;
        private final CharSequence mBefore;
        private final CharSequence mAfter;

        EditItem(int start, CharSequence before, CharSequence after) {
            mStart = start;
            mBefore = before;
            mAfter = after;
        }
    }
}
