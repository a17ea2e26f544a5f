<?php
// Backend stand-in: device registration. Stores the posted device in the stand-in's table; the
// app ignores the answer.
require __DIR__ . '/../../../standin.php';

$conn = standin_connect('vendor_standin');
$stmt = $conn->prepare('INSERT INTO device_regist (user_mac, app_code, app_ver, bigo) VALUES (?, ?, ?, ?)');
$mac = $_POST['parm_user_mac'] ?? '';
$code = $_POST['parm_app_code'] ?? '';
$ver = $_POST['parm_app_ver'] ?? '';
$bigo = $_POST['parm_bigo'] ?? '';
$stmt->bind_param('ssss', $mac, $code, $ver, $bigo);
standin_answer($stmt->execute() ? 'ok' : '등록에 실패했습니다.');
