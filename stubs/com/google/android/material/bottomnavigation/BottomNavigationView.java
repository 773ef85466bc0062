// Stand-in for the material library's bottom navigation; the dispatcher names only its listener type.
package com.google.android.material.bottomnavigation;

public class BottomNavigationView {
    public interface b_2 {
    }
}
