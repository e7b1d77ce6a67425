// Stand-in for the showcase library's DismissType.
package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * Only anywhere exists in this stub, while the library defines more dismiss types.
 */
public enum DismissType { anywhere }
