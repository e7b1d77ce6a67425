/*
 * Declares an empty public class that has no members at all.
 */
package zennotec.launcher.orbitui.ui.customs;

public class Section {
}
