// Stand-in for the image slider library's view; the dispatcher names only its listener type.
package com.smarteist.autoimageslider;

public class SliderView {
    public interface b_2 {
    }
}
