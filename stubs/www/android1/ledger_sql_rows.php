<?php
// Backend stand-in: SQL rows. Checks the account, runs the posted SQL (p_0) on the posted
// database and answers the rows as a JSON array of objects keyed by column name, or null.
require __DIR__ . '/../../standin.php';

standin_account(standin_connect('vendor_standin'), $_POST['rid'] ?? '', $_POST['uid'] ?? '', $_POST['upw'] ?? '');
$conn = standin_connect($_POST['db_name'] ?? '', $_POST['db_ip'] ?? '');
$result = $conn->query($_POST['p_0'] ?? '');
if ($result === false) {
    standin_answer($conn->error);
}
$rows = $result === true ? [] : $result->fetch_all(MYSQLI_ASSOC);
standin_answer(count($rows) > 0 ? json_encode($rows) : 'null');
