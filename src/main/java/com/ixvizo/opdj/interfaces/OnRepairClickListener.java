/*
 * Repair callbacks: a commit click for a row position, and a request to open the explanation
 * screen.
 */
package com.ixvizo.opdj.interfaces;

public interface OnRepairClickListener {

    void onCommitClick(int position);

    void toExplainActivity();
}
