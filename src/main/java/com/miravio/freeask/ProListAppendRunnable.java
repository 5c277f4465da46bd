/*
 * Appends a loaded page of doctors to the static ProListActivity.doctors list and refreshes the
 * activity's adapter.
 */
package com.miravio.freeask;

import java.util.ArrayList;

import com.miravio.freeask.model.Doctor;

class ProListAppendRunnable implements Runnable {
    final ProListActivity.LoadDoctorsTask adapter;
    private final ArrayList list;

    ProListAppendRunnable(ProListActivity.LoadDoctorsTask adapter, ArrayList doctorList) {
        this.adapter = adapter;
        list = doctorList;
    }

    public void run(){
        // The list is a raw ArrayList, so each element is cast to Doctor as it is read.
        for (Doctor doctor : (ArrayList<Doctor>)list) {
            ProListActivity.doctors.add(doctor);
        }
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
