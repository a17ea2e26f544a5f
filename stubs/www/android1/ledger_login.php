<?php
// Backend stand-in: sign-in. Checks the account in the stand-in's table and answers
// [ok];ccode=…;dbname=…;dbip=…;part=…;nowdate=YYYY-MM-DD; or a message saying what is wrong.
require __DIR__ . '/../../standin.php';

$conn = standin_connect('vendor_standin');
$row = standin_account($conn, $_POST['rid'] ?? '', $_POST['uid'] ?? '', $_POST['upw'] ?? '');
if ((string) $row['app_id'] !== ($_POST['app_id'] ?? '')) {
    standin_answer('가입한 제품이 아닙니다.');
}
standin_answer('[ok];ccode=' . $row['ccode'] . ';dbname=' . $row['dbname'] . ';dbip=' . $row['dbip']
    . ';part=' . $row['part'] . ';nowdate=' . date('Y-m-d') . ';');
