package androidx.recyclerview.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The fast-scroll thumb of the note list (NotesFragment): RecyclerView's own fast scroller, which
 * attaches itself to the list. It lives in this package because FastScroller is package-private.
 */
public class NotesFastScroller extends FastScroller {
    public NotesFastScroller(RecyclerView recyclerView, StateListDrawable verticalThumb, Drawable verticalTrack,
            StateListDrawable horizontalThumb, Drawable horizontalTrack, int thickness, int minimumRange, int margin) {
        super(recyclerView, verticalThumb, verticalTrack, horizontalThumb, horizontalTrack, thickness, minimumRange, margin);
    }
}
