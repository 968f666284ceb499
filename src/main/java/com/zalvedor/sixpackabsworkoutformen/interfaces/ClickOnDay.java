package com.zalvedor.sixpackabsworkoutformen.interfaces;

/**
 * Told which row of the day grid was tapped; the position is zero-based.
 */
public interface ClickOnDay {
    void onClickDay(int position);
}
