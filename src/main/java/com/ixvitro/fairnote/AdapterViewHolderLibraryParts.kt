/*
 * Holds one object in target and chooses which operations apply by the constructor used, with kind
 * recording the variant. Operations include JSON value writing, fling control, window-inset
 * handling, preference dialog callbacks, page actions, latch signalling and a telemetry binder
 * call. Only the variant whose target matches a method's cast can use that method. Variant 29
 * shares a single latch between onResult and onError, so whichever arrives first releases any
 * waiter.
 */
package com.ixvitro.fairnote

import android.graphics.Rect
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.preference.DialogPreference
import android.preference.ListPreference
import android.text.TextUtils
import android.view.View
import android.view.WindowInsetsController
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.prefs.MaterialDialogPreference
import com.afollestad.materialdialogs.prefs.MaterialListPreference
import com.afollestad.materialdialogs.prefs.MaterialMultiSelectListPreference
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.google.android.material.navigationrail.NavigationRailView
import com.ixvitro.fairnote.activity.SettingsActivity
import com.thegrizzlylabs.sardineandroid.impl.SardineException
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler
import okhttp3.Headers
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.coroutineContext

/**
 * Library code that R8 merged into AdapterViewHolder: JSON writing (Google HTTP client), ViewModel
 * factory (androidx.lifecycle), NestedScrollView fling (androidx.core), insets (Material),
 * material-dialogs preference callbacks, ViewPager2 and SwipeDismissBehavior page actions, the Play
 * services telemetry call and a flow collector (kotlinx.coroutines). It is kept out of the build:
 * the library classes it names are not in the project. The app's part (WebDAV client, palette and
 * settings callbacks) is WebDavClient.kt.
 *
 * Each method casts target to the one type it needs, so calling a method whose type does not match
 * what target holds throws ClassCastException.
 */
class AdapterViewHolderLibraryParts : ViewFinder,
    ViewModelProviderFactory,
    FailureListener,
    CancelListener,
    EditingListener,
    ActionHandler,
    ViewTouchListener,
    ViewCallback,
    ClickListener,
    RangeChangeListener,
    PairConsumer,
    ResultCallback2,
    DatabaseFunction,
    SelectionCallback {
    /**
     * Variant tag fixed at construction; onPageAction reads it to choose the swipe-dismiss branch
     * (21) or the pager branch (any other value), and the constructors set 0, 19 or the passed
     * value.
     */
    @JvmField
    val kind: Byte

    /**
     * Shared state for every method; it is var so an owner can put any object here after
     * construction, such as a NestedScrollView, a preference or TelemetryData.
     */
    @JvmField
    var target: Any?

    constructor(kind: Byte) {
        this.kind = kind
        // Kind 29 gets a one-count latch for onResult/onError; any other byte gets an empty
        // access-ordered LinkedHashMap, which iterates from least to most recently accessed.
        when (kind.toInt()) {
            29 -> target = CountDownLatch(1)
            else -> target = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
        }
    }

    constructor(view: View) {
        kind = 19
        // On API 30 and above the API-30 controller is used and its view is also set on the field;
        // older releases use the legacy wrapper.
        if (Build.VERSION.SDK_INT >= 30) {
            val insetsController = WindowInsetsControllerApi30(view)
            insetsController.view = view
            target = insetsController
        } else target = WindowInsetsControllerLegacy(view)
    }

    constructor(wic: WindowInsetsController) {
        kind = 19
        // No view is available here, so the API-30 controller is built with null and given the
        // platform controller directly.
        val insetsController = WindowInsetsControllerApi30(null)
        insetsController.controller = wic
        target = insetsController
    }

    constructor(writer: JsonStreamWriter) {
        kind = 0
        target = writer
        // The writer's flag is set before any writeValue call uses it.
        writer.flag = true
    }

    /**
     * Recursively writes obj as one JSON value; asString turns numbers into JSON strings and is
     * passed on to array items and plain-map entries.
     */
    fun writeValue(obj: Any?, asString: Boolean) {
        val writer = target as JsonStreamWriter
        // A Kotlin null writes nothing at all, so a null array item adds no element; only values
        // DataUtils.isNull accepts produce a JSON null.
        if (obj == null) return
        val objClass: Class<*> = obj.javaClass
        if (DataUtils.isNull(obj)) {
            writer.writeNull()
            return
        }
        if (obj is String) {
            writer.writeString(obj)
        } else if (obj is Number) {
            // With asString, a Long 42 is written as the string "42" rather than a number.
            if (asString) {
                writer.writeString(obj.toString())
                return
            }
            if (obj is BigDecimal) {
                writer.writeBigDecimal(obj)
            } else if (obj is BigInteger) {
                writer.writeBigInteger(obj)
            } else if (obj is Long) {
                writer.writeLong(obj)
            } else if (obj is Float) {
                val floatValue: Float = obj.toFloat()
                // Checks.checkFinite receives whether the float is finite before the value reaches
                // the writer.
                Checks.checkFinite(!floatValue.isInfinite() && !floatValue.isNaN())
                writer.writeFloat(floatValue)
            } else if (obj is Int || obj is Short || obj is Byte) {
                writer.writeInt(obj.toInt())
            } else {
                val doubleValue: Double = obj.toDouble()
                Checks.checkFinite(!doubleValue.isInfinite() && !doubleValue.isNaN())
                writer.writeDouble(doubleValue)
            }
        } else if (obj is Boolean) {
            writer.writeBoolean(obj)
        } else if (obj is TextValue) {
            writer.writeString(obj.value())
        } else {
            if (obj is Iterable<*> || objClass.isArray) {
                writer.beginArray()
                // Items go through writeValue one by one, so nested arrays and objects are written
                // recursively.
                for (item in IterableUtils.iterate(obj)) {
                    writeValue(item, asString)
                }
                writer.endArray()
                return
            } else if (objClass.isEnum) {
                val serializedName = FieldDescriptor.name(obj as Enum<*>).name
                // An enum constant whose descriptor has no name is written as JSON null.
                if (serializedName == null) {
                    writer.writeNull()
                } else {
                    writer.writeString(serializedName)
                }
                return
            } else {
                writer.beginObject()
                // Plain maps keep the caller's setting; other objects read it from the field annotation
                val isMap = obj is Map<*, *> && obj !is GenericDataMap
                val classDescriptor = if (isMap) null else ClassDescriptor.of(objClass, false)
                // Entries with null values are skipped without writing their key; a key that is
                // not a String fails the cast.
                for (entry in DataUtils.entries(obj).entries) {
                    val value = entry.value
                    if (value != null) {
                        val key = entry.key as String
                        val entryAsString: Boolean
                        if (isMap) {
                            entryAsString = asString
                        } else {
                            // A key with no descriptor, or a descriptor without a field, gives
                            // false, so the caller's asString never applies to non-map objects.
                            val descriptor = classDescriptor!!.find(key)
                            val field: Field? = descriptor?.field
                            entryAsString =
                                field != null && field.getAnnotation(SerializeAsString::class.java) != null
                        }
                        writer.name(key)
                        this.writeValue(value, entryAsString)
                    }
                }
                writer.endObject()
                return
            }
        }
    }

    /**
     * Wraps the collector with the caller's coroutine context and runs the block held in target.
     */
    suspend fun collect(collector: ValueCollector) {
        val safeCollector = SafeValueCollector(collector, coroutineContext)
        try {
            (target as CollectBlock).collectSafely(safeCollector)
        } finally {
            // Runs whether collection finishes, throws or is cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    override fun stopFling() {
        (target as NestedScrollView).mScroller.abortAnimation()
    }

    /**
     * Scans every entry for one whose clazz equals the requested class; a match yields a new
     * DefaultViewModel and extras is not read.
     */
    override fun create(clazz: Class<*>, extras: ViewModelExtras): BaseViewModel? {
        val arr = target as Array<InitializerEntry>
        var dp: DefaultViewModel? = null
        arr.forEach { item ->
            if (item.clazz == clazz) {
                dp = DefaultViewModel()
            }
        }
        if (dp != null) {
            return dp
        }
        // The null return is reached only if this call returns.
        Errors.throwIllegalArgument("No initializer set for given class ".plus(clazz.name))
        return null
    }

    override fun onError(e: Exception) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Maps the button ordinal to an integer: 1 sends -3, 2 sends -2, and every other ordinal,
     * including 0, sends -1.
     */
    override fun onClick(dialog: PromptDialog, action: DialogButton) {
        val materialDialogPreference: DialogPreference = target as MaterialDialogPreference
        when (action.ordinal) {
            1 -> materialDialogPreference.onClick(dialog, -3)
            2 -> materialDialogPreference.onClick(dialog, -2)
            else -> materialDialogPreference.onClick(dialog, -1)
        }
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        val scrimInsetsFrameLayout = target as ScrimInsetsFrameLayout
        // The rect is created once and reused on later calls.
        var rect: Rect? = scrimInsetsFrameLayout.insets

        if (rect == null) {
            rect = Rect()
            scrimInsetsFrameLayout.insets = rect
        }

        val left = insets.getSystemWindowInsetLeft()
        val impl = insets.impl
        rect.set(
            left,
            insets.getSystemWindowInsetTop(),
            insets.getSystemWindowInsetRight(),
            insets.getSystemWindowInsetBottom()
        )

        scrimInsetsFrameLayout.onInsetsChanged(insets)
        // Drawing is turned off when there are no system window insets or no inset foreground.
        scrimInsetsFrameLayout.setWillNotDraw(
            impl.getSystemWindowInsets() == InsetValues.NONE || scrimInsetsFrameLayout.insetForeground == null
        )
        scrimInsetsFrameLayout.postInvalidateOnAnimation()
        // Returns the consumed insets from impl rather than the incoming ones.
        return impl.consumeSystemWindowInsets()
    }

    override fun onApplyPadding(view: View, insets: WindowInsetsWrapper, padding: PaddingValues): WindowInsetsWrapper {
        val insetsCompat: WindowInsetsImpl = insets.impl
        val systemBarInsets: InsetValues = insetsCompat.getInsets(7)
        val cutoutInsets: InsetValues = insetsCompat.getInsets(128)
        val navigationRailView = target as NavigationRailView

        val fitsTop = navigationRailView.paddingTopSystemWindowInsets
        // The rail's own per-side setting wins when non-null; otherwise fitsSystemWindows decides,
        // and the same rule applies to bottom and start.
        if (fitsTop ?: navigationRailView.fitsSystemWindows) {
            padding.top += systemBarInsets.top
        }
        val fitsBottom = navigationRailView.paddingBottomSystemWindowInsets
        if (fitsBottom ?: navigationRailView.fitsSystemWindows) {
            padding.bottom += systemBarInsets.bottom
        }
        val fitsStart = navigationRailView.paddingStartSystemWindowInsets
        if (fitsStart ?: navigationRailView.fitsSystemWindows) {
            val isRtl: Boolean = LayoutUtils.isRtl(view)
            val start: Int = padding.start
            // Start is the right edge in RTL. LTR example: bar left 0, cutout left 48, start 16
            // gives 64. The end padding is never changed.
            if (isRtl) {
                padding.start = Math.max(systemBarInsets.right, cutoutInsets.right) + start
            } else {
                padding.start = Math.max(systemBarInsets.left, cutoutInsets.left) + start
            }
        }
        view.setPaddingRelative(
            padding.start,
            padding.top,
            padding.end,
            padding.bottom
        )
        // The incoming insets are returned unchanged, not consumed.
        return insets
    }

    override fun getVerticalScrollFactor() = -(target as NestedScrollView).verticalScrollFactorCompat

    /**
     * FixedInterpolatorSpec is returned as is; any other spec is wrapped with the negated offset
     * from target.
     */
    override fun wrapInterpolator(interpolator: InterpolatorSpec): InterpolatorSpec =
        if (interpolator is FixedInterpolatorSpec) interpolator
        else OffsetInterpolatorSpec(
            -(target as OffsetProvider).getOffset(),
            interpolator
        )

    override fun startFling(velocity: Float): Boolean {
        // Zero velocity leaves any running fling alone and reports false.
        if (velocity == 0.0f) {
            return false
        }
        stopFling()
        (target as NestedScrollView).fling(velocity.toInt())
        return true
    }

    override fun onResult(r: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun onSingleChoice(dialog: PromptDialog, i: Int, charSequence: CharSequence): Boolean {

        val materialListPreference: MaterialListPreference = target as MaterialListPreference

        // The dialog click is reported before the chosen index is stored.
        materialListPreference.onClick(null, -1)
        // The index is written only for a non-negative choice with entry values present;
        // reflection failures are printed and ignored, and true is returned on every path.
        if (i >= 0 && materialListPreference.entryValues != null) {
            // ListPreference keeps the chosen index in a private field
            try {
                val field = ListPreference::class.java.getDeclaredField("mClickedDialogEntryIndex")
                field.isAccessible = true
                field.set(materialListPreference, i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return true
    }

    override fun onMultiChoice(dialog: PromptDialog, integers: Array<Int>) {

        val materialListPreference: MaterialMultiSelectListPreference = target as MaterialMultiSelectListPreference

        materialListPreference.onClick(null, -1)
        // The dialog is dismissed before the selection is read.
        dialog.dismiss()
        val set = HashSet<String>()
        // An index outside entryValues throws; repeated values collapse into one set element.
        for (i in integers) {
            set.add(materialListPreference.entryValues[i].toString())
        }
        // The new set is stored only when this check on the preference and set returns true.
        if (MaterialMultiSelectListPreference.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(materialListPreference, set)) {
            materialListPreference.values = set
        }
    }

    override fun onPageAction(view: View): Boolean {
        return when (kind) {
            (21).toByte() -> {
                val swipeDismissBehavior = target as SwipeDismissBehavior<*>
                var dismissed = true
                if (swipeDismissBehavior.canSwipeDismissView(view)) {
                    val isRtl = view.layoutDirection == 1
                    val direction = swipeDismissBehavior.swipeDirection.toInt()
                    // With width 300, direction 1 and LTR the view moves by -300; direction 0 with
                    // LTR moves it by +300.
                    val offset: Int =
                        if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
                    view.offsetLeftAndRight(offset)
                    view.alpha = 0.0f
                    val onDismissListener: DismissListener? = swipeDismissBehavior.listener
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(view)
                    }
                } else {
                    // A view the behavior cannot dismiss is left untouched and false is returned.
                    dismissed = false
                }
                dismissed
            }
            else -> {
                val viewPager2 = view as ViewPager2
                val provider = target as PagerAccessibilityProvider
                // The next index comes from the view passed in, but the move is made on the
                // provider's pager and only while user input is enabled; true is returned either
                // way.
                val nextItem: Int = viewPager2.currentItem + 1
                val pager = provider.viewPager as ViewPager2
                if (pager.mUserInputEnabled) {
                    pager.setCurrentItemInternal(nextItem, true)
                }
                true
            }
        }
    }

    /**
     * Only the extras overload above can create view models.
     */
    override fun create(clazz: Class<*>): BaseViewModel {
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    override fun accept(client: Any?, taskSource: Any?) {
        val serviceClient = client as TelemetryServiceClient
        val completionSource = taskSource as TaskCompletionHolder

        val ICaptureInnerClass: BinderProxyBase = serviceClient.getService() as TelemetryServiceProxy
        val first: Parcelable? = target as TelemetryData?
        val obtain: Parcel = Parcel.obtain()
        obtain.writeInterfaceToken(ICaptureInnerClass.descriptor)
        // A leading 0 marks absent data; 1 is followed by the parcelled TelemetryData.
        if (first == null) {
            obtain.writeInt(0)
        } else {
            obtain.writeInt(1)
            first.writeToParcel(obtain, 0)
        }
        try {
            // No reply parcel is passed; the request parcel is recycled even if transact throws.
            ICaptureInnerClass.binder.transact(1, obtain, null, 1)
        } finally {
            obtain.recycle()
        }
        // Completion is set only after transact returns normally.
        completionSource.task.trySetResult(null)
    }
}
