// Stand-in for FreeDrawView (com.rm:freedrawview): what the drawing does when the view changes size.
package com.rm.freedrawview

enum class ResizeBehaviour {
    CLEAR, FIT_XY, CROP
}
