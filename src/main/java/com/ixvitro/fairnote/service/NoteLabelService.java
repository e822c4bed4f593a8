package com.ixvitro.fairnote.service;

import com.ixvitro.fairnote.model.NoteLabel;

import java.util.List;

/**
 * Contract for note–label link records: deleting them by note or by label, saving one or many, and
 * listing a note's links.
 */
public interface NoteLabelService {

    boolean deleteByNoteId(Long noteId);

    boolean deleteByLabelId(Long labelId);

    boolean insertOrReplace(NoteLabel noteLabel);

    boolean insertBulk(List<NoteLabel> noteLabels);

    List<NoteLabel> noteLabelsByNoteId(Long noteId);
}
