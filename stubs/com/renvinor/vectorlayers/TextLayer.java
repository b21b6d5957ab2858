/** Stand-in for the map engine's text layer (the engine is a renderer, not rebuilt): a billboard layer of texts, keeping the text fading flag. */
package com.renvinor.vectorlayers;

import com.renvinor.geometry.Text;
import com.renvinor.projections.Projection;

public class TextLayer extends BillBoardLayer<Text> {
    private volatile boolean textFading = true;

    public TextLayer(Projection projection) {
        super(projection);
    }

    public boolean isTextFading() {
        return textFading;
    }

    public void setTextFading(boolean textFading) {
        this.textFading = textFading;
    }
}
