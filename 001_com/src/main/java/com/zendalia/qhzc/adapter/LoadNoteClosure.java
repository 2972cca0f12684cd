package com.zendalia.qhzc.adapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoadNoteClosure extends AroundClosure {

    public LoadNoteClosure(Object[] context_state) {
        super(context_state);
    }

    @Override
    public Object run(Object[] objects) {
        // State holds adapter, pdfUrl, assoNo, joinPoint, in the order NotesRecordAdapter.loadRNote builds it.
        // Proceeding starts the download.
        Object[] context_state = this.state;
        NotesRecordAdapter.startDownload((NotesRecordAdapter) context_state[0], (String) context_state[1], (String) context_state[2], (JoinPoint) context_state[3]);
        return null;
    }
}
