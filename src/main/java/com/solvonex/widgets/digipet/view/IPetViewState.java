/*
 * Contract for pet view states: per-frame drawing, redraw need, clicks, successor state and state
 * code.
 */
package com.solvonex.widgets.digipet.view;

import android.graphics.Bitmap;

interface IPetViewState {
    void Draw(PetView context, Bitmap canvas);
    boolean NeedRedraw();
    void OnClick(PetView context);
    void SetNextState(PetView context);
    int getPetViewState();
}
