package com.dorronex.cloudtree.model;

/**
 * Answer type of InviteCodeApi.getQRCode2; no caller reads it.
 */
public class QRCode {
}
