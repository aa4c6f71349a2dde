/*
 * Declares no members of its own beyond those inherited from NamedElement.
 */
package app.zbutton.state;

import app.aspect.NamedElement;

public interface ZButtonStateListener extends NamedElement {
}
