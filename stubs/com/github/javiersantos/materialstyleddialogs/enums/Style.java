// Stand-in for MaterialStyledDialogs' header styles (not served here).
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_TITLE
}
