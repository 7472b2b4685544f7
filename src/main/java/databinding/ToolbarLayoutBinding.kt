package databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import nl.cylator.R

/** View binding of layout toolbar_layout, written by hand. */
class ToolbarLayoutBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!

    companion object {
        fun bind(view: View) = ToolbarLayoutBinding(view)
    }
}
