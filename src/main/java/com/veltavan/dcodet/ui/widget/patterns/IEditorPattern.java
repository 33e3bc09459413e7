/*
 * Each language pattern class implements this interface to return its PatternData.
 */
package com.veltavan.dcodet.ui.widget.patterns;

public interface IEditorPattern {

    public abstract PatternData getPatternData();
}
