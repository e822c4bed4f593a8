package com.ixvitro.fairnote.service;

import com.ixvitro.fairnote.model.Label;

import java.util.List;

/**
 * Contract for reading, saving and deleting labels, including loading a chosen set by id.
 */
public interface LabelService {

    Label get(Long id);

    boolean insertOrReplace(Label label);

    boolean deleteByKey(Long labelId);

    List<Label> loadAll();

    List<Label> loadAll(List<Long> ids);

}
