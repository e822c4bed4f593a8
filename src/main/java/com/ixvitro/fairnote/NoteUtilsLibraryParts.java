package com.ixvitro.fairnote;

/**
 * Library code that R8 merged into NoteUtils (protobuf size sums, a release helper). It is kept
 * out of the build: ResourceReleaser and BitUtils are not in the project, and nothing calls these.
 */
public abstract class NoteUtilsLibraryParts {
    /**
     * The argument is only tested for null. release() takes nothing from it.
     */
    public static void releaseIfNotNull(Object object) {
        if (object == null) return;
        ResourceReleaser.release();
    }

    public static int sumOfFour(int value, int n2, int n3, int n4) {
        return BitUtils.computeSize(value) + n2 + n3 + n4;
    }

    public static int sumOfThree(int value, int n2, int n3) {
        return BitUtils.computeSize(value) + n2 + n3;
    }
}
