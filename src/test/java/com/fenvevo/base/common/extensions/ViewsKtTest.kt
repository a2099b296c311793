/*
 * Each test builds views in code on a Robolectric AppCompatActivity, calls one extension and
 * checks the state it leaves, idling the main looper where fragment work is posted. Only the tint
 * test reads pixels, which is why it alone runs in native graphics mode.
 */
package com.fenvevo.base.common.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.R
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.fenvevo.designlib.circuitui.components.StackOfToastsLayout
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ViewsKtTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun visibilityHelpers() {
        val view = TextView(activity)
        view.gone()
        assertEquals(View.GONE, view.visibility)
        view.visible()
        assertEquals(View.VISIBLE, view.visibility)
        view.invisible()
        assertEquals(View.INVISIBLE, view.visibility)
        view.visible(isVisible = true, hideCompletely = true)
        assertEquals(View.VISIBLE, view.visibility)
        // hideCompletely defaults to false, so hiding without it gives INVISIBLE.
        view.visible(false)
        assertEquals(View.INVISIBLE, view.visibility)
        view.visible(false, hideCompletely = true)
        assertEquals(View.GONE, view.visibility)

        view.setTextOrGone("Total")
        assertEquals(View.VISIBLE, view.visibility)
        view.setTextOrGone("  ")
        assertEquals(View.GONE, view.visibility)
        // Two spaces count as blank: the view goes GONE yet still holds "Total".
        assertEquals("Total", view.text.toString())
    }

    @Test
    fun addPaddingOptAddsToThePadding() {
        val view = View(activity).apply { setPadding(1, 2, 3, 4) }
        // Offsets add to what is already set: left 1+10=11, bottom 4-1=3, and top and right are
        // untouched.
        view.addPaddingOpt(left = 10, bottom = -1)
        assertEquals(listOf(11, 2, 3, 3), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }

    @Test
    fun iterateRecursivelyReachesLeavesOnly() {
        val leaves = List(3) { View(activity) }
        val nested = FrameLayout(activity).apply { addView(leaves[1]); addView(leaves[2]) }
        // The empty FrameLayout adds nothing, and groups never reach the action, so only the three
        // plain views come back, in depth-first order.
        val root = LinearLayout(activity).apply { addView(leaves[0]); addView(nested); addView(FrameLayout(activity)) }
        val reached = mutableListOf<View>()
        root.iterateRecursively { reached += it }
        assertEquals(leaves, reached)
    }

    @Test
    fun isShowingOnlyWhileTheDialogShows() {
        val fragment = DialogFragment()
        assertFalse((null as DialogFragment?).isShowing())
        fragment.show(activity.supportFragmentManager, "dialog")
        // show commits its fragment transaction asynchronously, so the dialog exists only after
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.isShowing())
        fragment.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fragment.isShowing())
    }

    @Test
    fun tappingTheGroupTakesFocusFromTheField() {
        val field = EditText(activity)
        val group = LinearLayout(activity).apply { addView(field) }
        activity.setContentView(group)
        group.hideKeyboardWhenTappingOn()
        field.requestFocus()
        // The listener looks only at this event's action, so times, coordinates and meta state are
        // left at zero.
        group.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertFalse(field.hasFocus())
        assertTrue(group.hasFocus())
    }

    @Test
    fun popupMenuItemClickReachesOnClickAndDismisses() {
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        val item = TextView(activity).apply { id = 7 }
        val menu = LinearLayout(activity).apply { addView(item) }
        var clicked: View? = null
        // The binding returns the prebuilt menu, so the test holds direct references to its items.
        anchor.showPopupMenu(bindingInflater = { ViewBinding { menu } }, onClick = { clicked = it })
        // Robolectric records the last popup window shown, which here is the one showPopupMenu
        // built.
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        item.performClick()
        assertSame(item, clicked)
        assertFalse(popup.isShowing)
    }

    @Test
    fun displayToastStacksTheStringAndATapDismissesIt() {
        val stack = StackOfToastsLayout(activity)
        stack.displayToast(android.R.string.ok)
        stack.displayToast(android.R.string.cancel, dismissibleByUser = false)
        // Toasts are appended in submission order: index 0 is the dismissible ok toast, and index
        // 1 is the fixed cancel toast.
        val (dismissible, fixed) = List(2) { stack.getChildAt(it) as TextView }
        assertEquals(activity.getString(android.R.string.ok), dismissible.text.toString())
        dismissible.performClick()
        fixed.performClick()
        // Only the dismissible toast removes itself on a tap, leaving the fixed one as the sole
        // child.
        assertEquals(listOf(fixed), List(stack.childCount) { stack.getChildAt(it) })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tintsTheHeaderIconWithThePrimaryColor() {
        val header = SumUpHeaderBar(activity)
        header.setPrimaryColorTintedIcon(android.R.drawable.screen_background_dark)
        val icon = header.actionIcon!!
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, 8, 8)
        // The tinted icon is drawn into an 8x8 bitmap so that its centre pixel can be compared
        // with the theme's colorPrimary.
        icon.draw(Canvas(bitmap))
        val primary = activity.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary)).getColor(0, 0)
        assertEquals(Integer.toHexString(primary), Integer.toHexString(bitmap.getPixel(4, 4)))

        // A string id is not a drawable, so the earlier icon is expected to remain the very same
        // instance.
        header.setPrimaryColorTintedIcon(android.R.string.ok)
        assertSame(icon, header.actionIcon)
    }
}
