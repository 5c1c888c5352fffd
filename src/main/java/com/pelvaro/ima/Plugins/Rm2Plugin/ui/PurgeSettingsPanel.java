/*
 * Edits the expiration of the purge schedules of features 1-4. show copies each schedule's
 * expiration into its field, and save writes the fields back into the same document's schedules.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

/** How long the summary database keeps each feature's data (features 1-4), one DurationField each. */
class PurgeSettingsPanel extends JPanel {
    /**
     * Index i holds feature i + 1; for example, fields[0] edits getPurgeSchedule(1).
     */
    final DurationField[] fields = new DurationField[4];

    PurgeSettingsPanel() {
        super(new GridLayout(0, 2, 8, 2));
        setBorder(BorderFactory.createTitledBorder(Messages.getString("SDB_PURGE_TITLE")));
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new DurationField(this, "SdbPurgeFeature" + (i + 1));
            add(fields[i].label);
            add(fields[i].durationInput);
        }
    }

    void show(SummaryDbConfigDocument document) {
        for (int i = 0; i < fields.length; i++)
            fields[i].setDuration(document.getPurgeSchedule(i + 1).expiration);
    }

    /**
     * Only expiration is written; nextUpdateTime and notFound keep their loaded values.
     */
    void save(SummaryDbConfigDocument document) {
        for (int i = 0; i < fields.length; i++)
            document.getPurgeSchedule(i + 1).expiration = fields[i].getDuration();
    }
}
